package nauc.se.cesky.data.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Manager providing structured random tests based on categories provided
 */
public class TestManager {

    /**
     * Provides structured random test based on give size and categories
     * @param categories categories where these examples should be taken from
     * @param numberOfExamples number of examples in total
     * @return List of randomly selected questions
     */
    public static ArrayList<Example> getRandomTestByCategory(List<String> categories, int numberOfExamples, Context context) {
        // Each call builds a new parser and re-reads the XML resource, so examples removed while
        // building one test never affect a later call.
        TestXMLParser testXMLParser = new TestXMLParser( context );

        // category on turn
        Iterator<String> catI = categories.iterator();

        ArrayList<Example> exampleList = new ArrayList<Example>( );
        // Categories are used in round-robin order. With categories [A, B] and 5 examples the
        // order is A, B, A, B, A. An empty category list makes the first next() throw
        // NoSuchElementException.
        for ( int i = 1; i<=numberOfExamples; i++ ) {
            // repeat if we run out of categories
            if ( ! catI.hasNext() ) { catI = categories.iterator(); }

            String categoryOnTurn = catI.next();      // actual category
            // generate new example
            Element exampleElement = testXMLParser.getUniqueRandomExampleFromCategory( categoryOnTurn );
            // If a category runs out, getUniqueRandomExampleFromCategory throws
            // IndexOutOfBoundsException, which leaves this method with no list returned. Parsing
            // after removal works because the detached element keeps its children.
            Example newExample = testXMLParser.parseExample( categoryOnTurn, exampleElement );
            // add new example
            exampleList.add( newExample );

        }
        return exampleList;
    }

    /**
     * Provides random test based on a given list of examples and requested size
     * @param setOfPossibleExamples full set of examples which could generate a test
     * @param numberOfExamplesToSelect requested size of a random test
     * @return List of randomly chosen examples
     */
    public static ArrayList<Example> getRandomTestFromExamplesList( ArrayList<Example> setOfPossibleExamples, int numberOfExamplesToSelect) {
        // Seeding from nanoTime gives a different order on each call.
        long seed = System.nanoTime();
        // Shuffles the caller's list in place, so its order changes after this call.
        Collections.shuffle( setOfPossibleExamples, new Random(seed));
        // Copies the first numberOfExamplesToSelect items after the shuffle, so the result does
        // not depend on the shuffled list. A count above the list size throws
        // IndexOutOfBoundsException, and zero gives an empty list.
        ArrayList<Example> examplesForTest = new ArrayList<Example>( setOfPossibleExamples.subList( 0, numberOfExamplesToSelect ));
        return examplesForTest;
    }

    /**
     * XML structure constants
     */
    public static class TestXMLParser {
        // examples
        public final static String EXAMPLE = "example";
        public final static String ANSWER = "answer";

        // example
        public final static String EXPLANATION = "explanation";
        public final static String EXAMPLE_TEXT = "text";

        // answer
        public final static String ANSWER_IS_CORRECT = "isCorrect";

        /**
         * All category elements in document order, held for the XPath lookup in getExampleByText.
         */
        private NodeList mCategories;
        /**
         * Keyed by each category's id attribute. When two categories share an id, only the last
         * one is kept.
         */
        private Map<String, Element> mCategoriesMap = new HashMap<>();

        /**
         * Parse errors are only printed. The map then stays empty and mCategories stays null, so
         * later lookups fail.
         */
        public TestXMLParser( Context context ) {
            try {
                // parse xml file
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(context.getResources().openRawResource( Utils.getExamplesResource( context )));
                // normalize merges adjacent text nodes, so getFirstChild() in parseExample returns
                // the whole text of an element rather than a fragment.
                doc.getDocumentElement().normalize();

                mCategories = doc.getElementsByTagName( "category" );

                for ( int index = 0; index < mCategories.getLength(); index++ ) {
                    Element category = (Element) mCategories.item( index );
                    mCategoriesMap.put( category.getAttribute( "id" ), category );
                }

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Searches and returns random example from the specified category.
         * This example is removed from the set (so it could be used just once)
         * @param categoryName specified category for the search
         * @return Example element
         * @throws IndexOutOfBoundsException when there are no more examples
         */
        protected Element getUniqueRandomExampleFromCategory( String categoryName ) throws IndexOutOfBoundsException {
            Random randomNumGenerator = new Random();

            // get all examples for category by name
            Element category = mCategoriesMap.get( categoryName );
            // An unknown category name gives a null category and a NullPointerException here. The
            // lookup finds descendants at any depth, and each removed example drops out of later
            // calls.
            NodeList examples = category.getElementsByTagName( EXAMPLE );
            // Once every example of a category has been handed out, further calls throw.
            if ( examples.getLength() == 0 ) {
                throw new IndexOutOfBoundsException( "There is no more examples in this category" );
            }

            // choose one randomly
            int randomIndex = randomNumGenerator.nextInt( examples.getLength() );
            Element example = (Element) examples.item( randomIndex );

            // remove it from tree ensure single use
            category.removeChild( example );

            return example;
        }

        /*
            How XML looks like in file...

          <example kind="checkbox" text="jedonásobný" value="1">
                <answer isCorrect="1">jednohlavý </answer>
                <answer isCorrect="0"> jednonohý</answer>
                <answer isCorrect="0"> jedinký </answer>
                <explanation>JED je odvozeno od slova "jedno" tedy má význam jeden a ono dotyčné ná-násobné odpovídá skloňování podle vzoru MĚSTO.</explanation>
          </example>
         */

        protected Example parseExample( String categoryOnTurn, Element exampleElement ) {
            // parsovani odpovedi
            NodeList answerList = exampleElement.getElementsByTagName( ANSWER );
            // An example needs at least two answer elements. A third is optional and any beyond
            // three are ignored. With fewer than two, the answer lines below throw
            // NullPointerException.
            Element a1Elem = (Element) answerList.item(0);
            Element a2Elem = (Element) answerList.item(1);
            Element a3Elem = null;
            if ( answerList.getLength() > 2 ) {
                a3Elem = (Element) answerList.item(2);
            }

            // The answer text is the first child node's value, so an empty answer element throws.
            // An answer counts as correct only when isCorrect is exactly "1".
            Example.Answer a1 = new Example.Answer( a1Elem.getFirstChild().getNodeValue(), a1Elem.getAttribute( ANSWER_IS_CORRECT ).equals( "1" ));
            Example.Answer a2 = new Example.Answer( a2Elem.getFirstChild().getNodeValue(), a2Elem.getAttribute( ANSWER_IS_CORRECT ).equals( "1" ));
            Example.Answer a3 = null;
            if ( a3Elem != null ) {
                a3 = new Example.Answer( a3Elem.getFirstChild().getNodeValue(), a3Elem.getAttribute( ANSWER_IS_CORRECT ).equals( "1" ));
            }

            // parsing the example
            String exampleText = exampleElement.getAttribute( EXAMPLE_TEXT );
            // Requires an explanation element with text inside it. Only the first one is used.
            String exampleExplanation = exampleElement.getElementsByTagName( EXPLANATION ).item(0).getFirstChild().getNodeValue();

            // Picking the constructor by answer count keeps null out of the answer array, so
            // answerCount() is 2 or 3.
            Example newExample;
            if ( a3 == null ) {
                newExample = new Example( exampleText, exampleExplanation, categoryOnTurn, a1, a2 );
            } else {
                newExample = new Example( exampleText, exampleExplanation, categoryOnTurn, a1, a2, a3 );
            }
            return newExample;
        }

        /**
         * Searches and returns example corresponding to given text
         * @param text to compare
         * @return Example element corresponding to given text, null if none is found
         */
        @Deprecated
        public Example getExampleByText( final String text ) {
            XPath xpath = XPathFactory.newInstance().newXPath();
            // the text is passed as a variable so it cannot change the query
            xpath.setXPathVariableResolver( new XPathVariableResolver() {
                // Any variable name in the expression resolves to the given text. The query uses
                // only $text.
                @Override
                public Object resolveVariable( QName variableName ) {
                    return text;
                }
            });
            Element exampleElem = null;
            Object exampleNode;

            try {
                // NODE returns the first match in document order, or null when nothing matches. The
                // absolute path is read from the document of the first category node.
                exampleNode =  xpath.compile("/categories/category/example[@text=$text]").evaluate( mCategories.item( 0 ), XPathConstants.NODE);
            } catch ( XPathExpressionException e ) {
                e.printStackTrace();
                Log.e( "getExampleByText", "xpath failed to find example: "+text );
                return null;
            }

            if ( exampleNode == null ) {
                return null;
            }
            exampleElem = (Element) exampleNode;

            // get category
            String categoryId = ((Element) exampleElem.getParentNode() ).getAttribute( "id" );

            // now convert parse example into new Object
            return parseExample( categoryId, exampleElem );
        }
    }
}
