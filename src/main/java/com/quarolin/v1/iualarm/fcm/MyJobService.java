/*
 * Job entry point that only logs: returning false from onStartJob reports the work finished, and
 * returning false from onStopJob asks for no retry.
 */
package com.quarolin.v1.iualarm.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
