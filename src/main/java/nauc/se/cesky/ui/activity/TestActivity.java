/*
 * Runs one test as a swipeable series of question pages followed by a result page, and records
 * each answer in the stats and the game progress. The RunningTestDataManager in mTest holds all
 * answers; it is handed back through onRetainCustomNonConfigurationInstance so a configuration
 * change keeps the test in progress. An answer arrives from a TestPageFragment through
 * onNewAnswer, goes through registerNewAnswer into the stats, the game helper and mTest, and then
 * the adapter is told to refresh. The pager's page count grows with the number answered, so the
 * next question only becomes reachable once the current one is answered.
 */
package nauc.se.cesky.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import cz.galrifen.labs.menu.CommonMenuActivityHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.manager.LectureGenerator;
import nauc.se.cesky.data.manager.RunningTestDataManager;
import nauc.se.cesky.data.manager.TestManager;
import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.game.BaseGameActivity;
import nauc.se.cesky.ui.activity.helper.GameStatsActivityHelper;
import nauc.se.cesky.ui.fragment.NavigationDrawerFragment;
import nauc.se.cesky.ui.fragment.test.ResultFragment;
import nauc.se.cesky.ui.fragment.test.TestPageFragment;
import nauc.se.cesky.util.Utils;

/**
 * Activity where a test is taken and results are shown
 *
 */
public class TestActivity extends BaseGameActivity
        implements ResultFragment.ResultFragmentCallbacks,
                        GameStatsActivityHelper.GameStatsActivityHelperListener,
                        TestPageFragment.TestPageFragmentCallbacks {

    /**
     * Bundle key for the pager page, saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String ARG_PAGER_POSITION = "ARG_PAGER_POSITION";

    /**
     * Intent extra keys: the lector flag decides where onBackHome returns and whether lecture
     * progress is recorded, and SELECTED_EXAMPLES carries the parcelable examples for a new test.
     */
    public static final String WAS_LAUNCHED_FROM_LECTOR = "WAS_LAUNCHED_FROM_LECTOR";
    public static final String SELECTED_EXAMPLES = "selected_examples";


    private GameStatsActivityHelper mGameStatsActivityHelper;
    private CommonMenuActivityHelper mMenuHelper;

    private ArrayList<String> mCategories;
    //data about currently running test
    private RunningTestDataManager mTest;
    //if Activity was launched from Lector do special stuff
    private boolean mWasLaunchedFromLector;

    /**
     * Order matters here: mTest must exist before the adapter is created and the pager attached,
     * because the adapter reads mTest for its page count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero sign-in attempts through the base game helper, so opening a test does not start an
        // automatic sign-in.
        getGameHelper().setMaxAutoSignInAttempts(0);

        setContentView(R.layout.activity_test);

        Utils.setThinRobotoToTextView(this, (TextView) findViewById(R.id.testProgress));
        Utils.setThinRobotoToTextView(this, (TextView) findViewById(R.id.percentAnswersStat));

        mMenuHelper = Utils.getMenuHelper(this);

        //null => new test
        mTest = (RunningTestDataManager) getLastCustomNonConfigurationInstance();
        // getLastCustomNonConfigurationInstance only returns non-null after a configuration
        // change, so a fresh launch builds a blank test from the examples in the intent; that
        // intent must carry SELECTED_EXAMPLES.
        if(mTest == null){
            ArrayList<Example> testExamples = getIntent().getExtras().getParcelableArrayList(SELECTED_EXAMPLES);
            mTest = RunningTestDataManager.newBlankTest(testExamples);
        }
        updateScore(mTest);
        mGameStatsActivityHelper = new GameStatsActivityHelper(this, this);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to 20 pages on each side alive so answered pages keep their fragments while the
        // user swipes.
        mViewPager.setOffscreenPageLimit(20);

        // The saved page is restored only after the adapter is set, and without animation.
        if(savedInstanceState != null){
            int lastPos = savedInstanceState.getInt(ARG_PAGER_POSITION);
            mViewPager.setCurrentItem(lastPos, false);
        }

        mWasLaunchedFromLector = false;
        // A missing extra leaves the flag false; getBooleanExtra falls back to false anyway.
        if(getIntent().hasExtra(WAS_LAUNCHED_FROM_LECTOR)){
            mWasLaunchedFromLector = getIntent().getBooleanExtra(WAS_LAUNCHED_FROM_LECTOR, false);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mMenuHelper.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            onBackHome();
            result = true;
        } else {
            result = mMenuHelper.onOptionsItemSelected(item);
        }
        return result;
	}

	@Override
	public void onSignInFailed() {

	}

	/**
	 * Unlocks an achievement once the Games client is connected; the isSignedIn check keeps the
	 * unlock call from running without a signed-in client.
	 */
	@Override
	public void onSignInSucceeded() {
		if(isSignedIn()){
			Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.achievement_novacek));
		}
			
	}

	/**
	 * These two expose the base activity's client and sign-in state to GameStatsActivityHelper
	 * through its listener interface.
	 */
	@Override
	public GoogleApiClient getClient() {
		return getApiClient();
	}

	@Override
	public boolean isUserSignedIn() {
		return isSignedIn();
	}

	/**
	 * Returns the live test object so the next instance of this activity picks it up in onCreate
	 * instead of creating a new one.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mTest;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_PAGER_POSITION, mViewPager.getCurrentItem());
    }

    /**
     * Builds an AnswerHistory record with the example's category and text, whether the answer was
     * right, and the current time in milliseconds stored as a string, then records it and
     * refreshes the score.
     */
    @Override
	public void onNewAnswer(RunningTestDataManager.ExampleAnswerPair exampleAnswerPair) {
        mGameStatsActivityHelper.giveFirstStartAchievement();

        boolean isCorrect = exampleAnswerPair.isCorrect();
        AnswerHistory ah = new AnswerHistory();
        ah.setCategory(exampleAnswerPair.getExample().getCategory());
        ah.setDate(""+ Calendar.getInstance().getTimeInMillis());
        ah.isCorrect(isCorrect);
        ah.setText(exampleAnswerPair.getExample().getText());

        registerNewAnswer(ah, exampleAnswerPair);

        updateScore(mTest);
    }

    /**
     * The answer is stored in mTest before notifyDataSetChanged, because getCount reads the
     * answered total from mTest; that is how one more page gets added to the pager.
     */
    public void registerNewAnswer(AnswerHistory ah, RunningTestDataManager.ExampleAnswerPair exampleAnswerPair){
        AnswerManager.registerAnswerToStats(ah, this);
        mGameStatsActivityHelper.updateGameStatsAfterAnswerResult(
                exampleAnswerPair.isCorrect(), exampleAnswerPair.getExample().getCategory());

        mTest.setAnswer(exampleAnswerPair.getExample(), exampleAnswerPair.getAnswerPosition());
        mSectionsPagerAdapter.notifyDataSetChanged();

        //record progress in the current lecture
        if(mWasLaunchedFromLector){
            // Counts this example toward the current lecture only when the test was started from
            // the lector.
            LectureGenerator.addPlayedExampleFromCurrentLecture(this);
        }
    }

    /**
     * Fills the four counters from the test. Wrong answers are answered minus correct, so 5
     * answered with 3 correct shows 5/10 (for a 10-example test), 3, 2 and the test's percentage;
     * a percentage of -1 leaves the percent field blank.
     */
    private void updateScore(RunningTestDataManager test) {
        TextView testProgress = (TextView) findViewById(R.id.testProgress);
        TextView correctAnswersStat = (TextView) findViewById(R.id.correctAnswersStat);
        TextView wrongAnswersStat = (TextView) findViewById(R.id.wrongAnswersStat);
        TextView percentAnswersStat = (TextView) findViewById(R.id.percentAnswersStat);

        int numberOfAnswered = test.getNumberOfAnswered();
        int numberOfExamples = test.getSize();
        int numberOfCorrectAnswers = test.getNumberOfCorrectAnswers();
        int numberOfWrongAnswers = numberOfAnswered - numberOfCorrectAnswers;
        int percentage = test.getCorrectPercentage();

        testProgress.setText(numberOfAnswered+"/"+numberOfExamples);
        correctAnswersStat.setText(""+numberOfCorrectAnswers);
        wrongAnswersStat.setText(""+numberOfWrongAnswers);
        percentAnswersStat.setText(percentage!=-1 ? percentage+"%" : "");
    }

	@Override
	public void onReportBugInExample(Example e) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"bugreports@mail.example"});

        i.putExtra(Intent.EXTRA_SUBJECT, "Bug report v čeština app");
        String firstAnswer = e.getAnswer(0).getText();
        String secondAnswer = e.getAnswer(1).getText();
        String thirdAnswer = "";
        if(e.answerCount()>=3){
            thirdAnswer = e.getAnswer(2).getText();
        }
        String isCorrectString = " (Označena jako správná odpověď)";
        firstAnswer += (e.getAnswer(0).isCorrect()) ? isCorrectString : "";
        secondAnswer += (e.getAnswer(1).isCorrect()) ? isCorrectString : "";
        thirdAnswer += (e.answerCount()>=3 && e.getAnswer(2).isCorrect()) ? isCorrectString : "";
        i.putExtra(Intent.EXTRA_TEXT,
                "\n\n---Kontext---\n\n" +
                "Úloha: "+e.getText() + "\n"+
                "Odpovědi: "+ "\n"
                +firstAnswer + "\n"
                +secondAnswer + "\n"
                +thirdAnswer + "\n"
                +"Odůvodnění: "+e.getExplanation());
        startActivity(Intent.createChooser(i, "Select email application"));

        Toast.makeText(getApplicationContext(), "Děkuji že pomáháte vylepšit tuto aplikaci", Toast.LENGTH_LONG).show();
	}

    @Override
    public void onTestAgain() {
        Intent i = new Intent(this,TestActivity.class);

        //prepare input
        ArrayList<Example> examplesForNewTest = TestManager.getRandomTestByCategory(mTest.getIncludedCategories(), mTest.getSize(), this);

        i.putParcelableArrayListExtra(SELECTED_EXAMPLES, examplesForNewTest);
        i.putExtra(WAS_LAUNCHED_FROM_LECTOR, mWasLaunchedFromLector);

        startActivity(i);
    }

    @Override
    public void onBackHome() {
        //specify in case we were launched from lector
        Intent i = new Intent(this, MainActivity.class);
        // The extra is the drawer position that MainActivity opens: the lector, or the default one.
        if(mWasLaunchedFromLector){
            //go to lector
            i.putExtra(MainActivity.ARG_DRAWER_ITEM_SELECTED, NavigationDrawerFragment.DRAWER_POS_TRAINER);
        } else {
            i.putExtra(MainActivity.ARG_DRAWER_ITEM_SELECTED, NavigationDrawerFragment.DRAWER_POS_SET_UP_TEST);
        }
        // navigateUpTo returns to MainActivity with the chosen drawer position.
        NavUtils.navigateUpTo(this, i);
    }

    /**
     * Sorts the answer pairs, then cuts the sorted list into runs of equal category, each run
     * wrapped as its own full test. Pairs with categories A, A, B give [A, A], flushed when B is
     * reached, and then [B], added after the loop. Grouping only works if the sort puts pairs of
     * one category next to each other. It reads element 0 first, so the test must have at least
     * one pair. The per-category results are sorted before they are returned.
     */
    @Override
    public List<RunningTestDataManager> getTestResultsByCategory() {
        //split into categories

        List<RunningTestDataManager.ExampleAnswerPair> sortedPairsByCategory = mTest.getExampleAnswerList();
        Collections.sort(sortedPairsByCategory);

        List<RunningTestDataManager> resultList = new ArrayList<>();
        String prevCategory = sortedPairsByCategory.get(0).getExample().getCategory();
        List<RunningTestDataManager.ExampleAnswerPair> categoryTestResultStack = new ArrayList<>();
        for(RunningTestDataManager.ExampleAnswerPair pair : sortedPairsByCategory){
            if(!pair.getExample().getCategory().equals(prevCategory)){
                resultList.add(RunningTestDataManager.newFullTest(categoryTestResultStack));
                categoryTestResultStack = new ArrayList<>();
            }
            categoryTestResultStack.add(pair);
            prevCategory = pair.getExample().getCategory();
        }
        resultList.add(RunningTestDataManager.newFullTest(categoryTestResultStack));
        Collections.sort(resultList);

        return resultList;
    }

    @Override
    public void onMoveToNextPage() {
        // No bounds check is made here; the next page exists only once the adapter count has grown
        // after an answer.
        int currPos = mViewPager.getCurrentItem();
        int nextPos = currPos + 1;

        mViewPager.setCurrentItem(nextPos, true);
    }

    /**
     * Extends {@link FragmentStatePagerAdapter} to provide adapter to manage pages
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Builds each page on demand from mTest, so pages reflect the stored answers whenever the
         * adapter is refreshed.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // A page index past the examples gives the result page. In four-example mode the first
            // example of page n is n*4, so with 10 examples page 1 starts at example 4.
            if(position < mTest.getSize()
                            && (!TestPageFragment.isMultiExamplePage(TestActivity.this) || position*4 < mTest.getSize())){
                //pages past the last example show the results
                if(TestPageFragment.isMultiExamplePage(TestActivity.this)){
                    int p = position * 4;
                    RunningTestDataManager.ExampleAnswerPair pair1 = mTest.getExampleAnswerPair(p);
                    RunningTestDataManager.ExampleAnswerPair pair2 = mTest.getExampleAnswerPair(p + 1);
                    RunningTestDataManager.ExampleAnswerPair pair3 = mTest.getExampleAnswerPair(p + 2);
                    RunningTestDataManager.ExampleAnswerPair pair4 = mTest.getExampleAnswerPair(p + 3);
                    fragment = TestPageFragment.newFourExamplePage(pair1, pair2, pair3, pair4);
                } else {
                    RunningTestDataManager.ExampleAnswerPair pair = mTest.getExampleAnswerPair(position);
                    fragment = TestPageFragment.newSingleExamplePage(pair);
                }
            } else {
                fragment = new ResultFragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // One page per answered example plus one more, or in four-example mode one per four
            // answered plus one. In single mode, 3 answered of 10 gives 4 pages with example 3 on
            // the last. Once all 10 are answered there are 11 pages, and page 10 is the
            // ResultFragment.
            return TestPageFragment.isMultiExamplePage(TestActivity.this) ?
                    mTest.getNumberOfAnswered() / 4 + 1 :
                    mTest.getNumberOfAnswered() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages are shown without titles.
            return "";
        }
    }

    /**
     * The pager widget, which handles animation and allows swiping horizontally between test pages.
     */
    ViewPager mViewPager;

    /**
     * The adapter that provides the test page fragments.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;


}
