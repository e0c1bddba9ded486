/*
 * Shows one message passed in the intent under EXTRA_DATA and, if it is unread, asks the server to
 * mark it read. onCreate fills the time, title and content views, makes the left title-bar button
 * close the screen and hides the right one. onResume starts a ReadTask every time the screen
 * resumes while the local message reports unread. ReadTask reports errors only through Toasts.
 */
package com.daltatra.m.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.application.App;
import com.daltatra.m.model.Message;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.MessageService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;

public class MessageDetailActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "YLBaby";

    /**
     * Lets ReadTask skip UI work after this screen is gone or finishing.
     */
    private WeakReference<MessageDetailActivity> mWeakActivity;

    /**
     * Intent extra key under which callers put a Serializable Message; onCreate casts it.
     */
    public static final String EXTRA_DATA = "data";

    private Message mMessage;

    private View mLeftView;
    private View mRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_detail_activity);

        if (mWeakActivity == null) {
            mWeakActivity = new WeakReference<MessageDetailActivity>(this);
        }

        // Callers must supply the message, because the lines below and onResume read it without a
        // null check.
        mMessage = (Message) getIntent().getSerializableExtra(EXTRA_DATA);

        TextView time = (TextView) findViewById(R.id.message_time_detail);
        TextView title = (TextView) findViewById(R.id.message_title_detail);
        TextView content = (TextView) findViewById(R.id.message_content_detail);

        time.setText(mMessage.getCreateTime());
        title.setText(mMessage.getTitle());
        content.setText(mMessage.getContent());

        mLeftView = findViewById(R.id.title_left);
        mRightView = findViewById(R.id.title_right);

        mLeftView.setOnClickListener(this);

        mLeftView.setBackgroundResource(R.drawable.selector_button_titlebar_back);

        // INVISIBLE keeps the right button's space in the title bar while hiding it.
        mRightView.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mark the message as read on the server
        if (!mMessage.isRead()) {
            // mMessage is not updated afterwards, so each resume sends the request again while the
            // local copy stays unread.
            ReadTask task = new ReadTask(this);
            task.execute(mMessage.getId());
        }
    }

    private class ReadTask extends AsyncTask<String, Void, ModelData> {

        private Context context;

        public ReadTask(Context context) {
            this.context = context;
        }

        @Override
        protected ModelData doInBackground(String... params) {

            // params[0] is the message id passed to execute; a null return is treated as a network
            // failure.
            return MessageService.read(context, params[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ModelData result) {
            if (mWeakActivity.get() == null || mWeakActivity.get().isFinishing()) {
                return;
            }

            if (result == null) {
                Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "onPostExecute result == null");
                return;
            }

            // Only the three error codes raise a Toast; OK and any other code end with no visible
            // change.
            switch (result.getResultCode()) {
                case Response.ServerError:

                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();

                    break;
                case Response.NotLogin:

                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();

                    break;
                case Response.LogicalErrors:

                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.title_left:

                // Closes the detail screen and returns to the screen below it in the back stack.
                finish();
                break;
            default:
                break;
        }
    }

}
