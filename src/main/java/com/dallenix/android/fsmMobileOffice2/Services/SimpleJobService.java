/*
 * Base class for JobScheduler jobs that runs the subclass's onRunJob off the main thread in an
 * AsyncTask and then reports the job as finished.
 */
package com.dallenix.android.fsmMobileOffice2.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.dallenix.android.fsmMobileOffice2.Global;

public abstract class SimpleJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        WorkerTask workerTask = new WorkerTask(jobParameters);
        Global.executeAsyncTask(workerTask);
        // Returning true tells the scheduler that work continues asynchronously, so the job counts
        // as running until jobFinished is called.
        return true;
    }

    public abstract void onRunJob(JobParameters jobParameters);

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the scheduler not to reschedule a job that is stopped early.
        return false;
    }

    private class WorkerTask extends AsyncTask<Void, Void, Void> {

        JobParameters _jobParameters;

        public WorkerTask(JobParameters jobParameters){
            _jobParameters = jobParameters;
        }

        @Override
        protected Void doInBackground(Void... params) {
            onRunJob(_jobParameters);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after onRunJob returns. The false argument means no
            // reschedule is requested.
            jobFinished(_jobParameters, false);
            super.onPostExecute(aVoid);
        }

    }

}
