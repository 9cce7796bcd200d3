/*
 * Sends the user's answer history to the backend and pulls lecture data back, using Volley GET
 * requests whose replies are JSON objects. updateAnswerHistory serializes the answers into the
 * query string and sends them. When that request succeeds, it stores the newest synced answer date
 * through Utils and then calls updateLectures. The lectures are therefore refreshed only after the
 * history upload is accepted. Each call builds its own RequestQueue and stops it in whichever
 * callback runs. parseExamples turns a JSON array of examples into model objects.
 */
package nauc.se.cesky.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API {

    private static final String TAG = "API";

    /**
     * Read once at class load from the "api.root" system property, falling back to the built-in
     * default; every endpoint URL is this root followed by a script name.
     */
    public static final String API_ROOT = System.getProperty("api.root", "http://backend.example/naucsepravopis/api/");

    /**
     * Key names shared by request and response JSON; LECTURE_TEXT and EXAMPLE_TEXT map to the same
     * key "text".
     */
    public static class API_JSON {
        public static final String EXAMPLE = "example";
        public static final String IS_CORRECT = "is_correct";
        public static final String TIME = "time";
        public static final String LECTURE_TEXT = "text";
        public static final String CATEGORY = "category";

        public static final String WHICH_IS_RIGHT = "whichIsRight";
        public static final String ANSWER_1 = "answer1";
        public static final String ANSWER_2 = "answer2";
        public static final String ANSWER_3 = "answer3";
        public static final String EXPLANATION = "explanation";

        public static final String EXAMPLE_LIST = "examples";
        public static final String EXAMPLE_TEXT = "text";
    }

    /**
     * The date passed to Utils is the larger of the previously stored sync date and the newest
     * answer date in the list. It is written only in the success callback, so after a failed
     * request the same answers can be sent again. An empty list still sends an empty array "[]".
     */
    public static void updateAnswerHistory(final Context context, final String userId, List<AnswerHistory> answerHistoryList) {
        JSONArray jsonAns = new JSONArray();
        String url;

        long newestAnswerDate = Utils.getDateOfLastSyncedAnswer(context);

        try {
            for (AnswerHistory a : answerHistoryList) {
                JSONObject ans = new JSONObject();
                // Only the example text is URL-encoded as UTF-8 before it goes into the JSON
                // object.
                ans.put(API_JSON.EXAMPLE, URLEncoder.encode(a.getText(), "UTF-8"));
                ans.put(API_JSON.IS_CORRECT, a.getIsCorrect());
                // for the time we need unix time in seconds => divide by sec
                ans.put(API_JSON.TIME, Long.parseLong(a.getDate()) / 1000L);
                jsonAns.put(ans);

                // Answer dates are epoch milliseconds held as strings. For example, dates
                // "1500000000000" and "1500000005000" against a stored 1500000001000 leave
                // 1500000005000 as the newest.
                if (Long.parseLong(a.getDate()) > newestAnswerDate) {
                    newestAnswerDate = Long.parseLong(a.getDate());
                }
            }
        } catch (JSONException e) {
            // A JSON or encoding failure stops the loop, but the request is still sent with the
            // entries added before the failure, and the maximum found up to that point.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = API_ROOT + "updateAnswerHistory.php?user=" + userId + "&answers=" + jsonAns;
        Log.i(TAG, "Updating answer history with url: " + url);

        final RequestQueue queue = Volley.newRequestQueue(context);
        // Copied into a final local so the anonymous listener can capture it.
        final long finalNewestAnswerDate = newestAnswerDate;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Stopping the queue here ends this one-off queue, because nothing else is ever
                // added to it.
                queue.stop();
                Utils.setDateOfLastSyncedAnswer(context, finalNewestAnswerDate);
                Log.e(TAG , "Response => " + response.toString() + " last sync answer: " + finalNewestAnswerDate);
                //also update the lectures data
                updateLectures(context, userId);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                String errorString = "onErrorResponse - updateAnswerHistory failed. statusCode: " + error;
                Log.e(TAG, errorString);
            }
        });

        queue.add(jsObjRequest);
        queue.start();
    }

    /**
     * Fetches lectures for the user and stores the "lectures" array through Utils. A reply without
     * that array is logged, and nothing is stored.
     */
    public static void updateLectures(final Context context, final String userid) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        String url = API_ROOT + "getLectures.php?user=" + userid;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                try {
                    Utils.setLecturesData(context, response.getJSONArray("lectures"));
                    Log.i(TAG, "Lectures updated");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Failed to parse lectures result");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                String errorString = "onErrorResponse - updateAnswerHistory failed. statusCode: " + error;
                Log.e(TAG, errorString);
            }
        });

        queue.add(jsObjRequest);
        queue.start();
    }

    /**
     * Builds the list in array order, one Example per element; an empty array gives an empty list,
     * and an element that is not an object throws JSONException.
     */
    public static ArrayList<Example> parseExamples(Context context, JSONArray exampleListJson) throws JSONException {
        ArrayList<Example> results = new ArrayList<>();
        for (int i = 0; i < exampleListJson.length(); i++) {
            JSONObject jsonExample = exampleListJson.getJSONObject(i);
            Example e = Example.parseExampleFromJson(jsonExample);
            results.add(e);
        }
        return results;
    }
}
