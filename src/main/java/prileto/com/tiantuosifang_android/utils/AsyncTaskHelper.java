/*
 * Runs an HTTP download on a background thread and hands the resulting bytes, or null, to a
 * listener on the main thread. The four public entry points differ by input type and by whether
 * the app-wide MyApplication.progressDialog is shown. downloadData(SendEntity) and both String
 * variants show the dialog while the request runs; downloadData1 does not. The String variants
 * call HttpURLConnHelper.loadByteFromURL1 and catch its exceptions, while the SendEntity variants
 * call loadByteFromURL with no catch.
 */
package prileto.com.tiantuosifang_android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import prileto.com.tiantuosifang_android.Entity.SendEntity;
import prileto.com.tiantuosifang_android.application.MyApplication;

public class AsyncTaskHelper {

    private static final String TAG = "AsynTaskHelper";
    private ProgressDialog progressDialog;
    private Context context;

    public AsyncTaskHelper(Context context) {
        this.context = context;

    }
    /**
     * Called once per download on the main thread; data is null whenever the helper returned null
     * or, for the String variants, threw an exception.
     */
    public interface OnDataDownloadListener {
        public void onDataDownload(byte[] data);
    }




    /**
     * Each call builds a new task because an AsyncTask instance can run only once; call it from
     * the main thread, as AsyncTask requires.
     */
    public void downloadData(SendEntity url, OnDataDownloadListener downloadListener) {
        new MyTask(downloadListener).execute(url);
    }
    /**
     * Sends the same request as downloadData(SendEntity) but shows no progress dialog, so the
     * caller gets no visible loading state.
     */
    public void downloadData1(SendEntity url, OnDataDownloadListener downloadListener) {
        new MyTask3(downloadListener).execute(url);
    }
    public void downloadData(String url, OnDataDownloadListener downloadListener) {
        new MyTask1(downloadListener).execute(url);
    }
    /**
     * Behaves exactly like downloadData(String), because MyTask2 repeats MyTask1 line for line.
     */
    public void downloadData2(String url, OnDataDownloadListener downloadListener) {
        new MyTask2(downloadListener).execute(url);
    }


    class MyTask1 extends AsyncTask<String, Void, byte[]> {

        private OnDataDownloadListener downloadListener;

        public MyTask1(OnDataDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is a single static instance shared by every task here that shows it, so
            // overlapping downloads show and dismiss the same dialog.
            MyApplication.progressDialog.show();
        }

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] jsonData = null;

            try {
                // Only the first value passed to execute is used; any exception leaves jsonData
                // null, and that null becomes the listener's failure signal.
                jsonData = HttpURLConnHelper.loadByteFromURL1(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            MyApplication.progressDialog.dismiss();
            // Both branches forward result unchanged, so the listener must check for null itself.
            if (null != result) {
                downloadListener.onDataDownload(result);
            } else {
                downloadListener.onDataDownload(null);
            }
        }


    }
    class MyTask2 extends AsyncTask<String, Void, byte[]> {

        private OnDataDownloadListener downloadListener;

        public MyTask2(OnDataDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyApplication.progressDialog.show();
        }

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] jsonData = null;

            try {
                jsonData = HttpURLConnHelper.loadByteFromURL1(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            MyApplication.progressDialog.dismiss();
            if (null != result) {
                downloadListener.onDataDownload(result);
            } else {
                downloadListener.onDataDownload(null);
            }
        }

    }

    class MyTask extends AsyncTask<SendEntity, Void, byte[]> {

        private OnDataDownloadListener downloadListener;

        public MyTask(OnDataDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MyApplication.progressDialog.show();
        }

        @Override
        protected byte[] doInBackground(SendEntity... params) {
            byte[] jsonData = null;

            // There is no try/catch here, so anything this call throws escapes doInBackground
            // instead of becoming a null result.
            jsonData = HttpURLConnHelper.loadByteFromURL(params[0]);


            return jsonData;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            MyApplication.progressDialog.dismiss();
            if (null != result) {
                downloadListener.onDataDownload(result);
            } else {
                downloadListener.onDataDownload(null);
            }
        }

    }

    class MyTask3 extends AsyncTask<SendEntity, Void, byte[]> {

        private OnDataDownloadListener downloadListener;

        public MyTask3(OnDataDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }

        /**
         * Unlike MyTask, this task shows no dialog, so nothing on screen changes while it runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected byte[] doInBackground(SendEntity... params) {
            byte[] jsonData = null;

            jsonData = HttpURLConnHelper.loadByteFromURL(params[0]);


            return jsonData;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);

            if (null != result) {
                downloadListener.onDataDownload(result);
            } else {
                downloadListener.onDataDownload(null);
            }
        }

    }
}
