/*
 * Lists a team member's job competencies and lets the user open or download each one's document.
 * onResume registers two receivers and asks the application's service for the member's list, which
 * JobCompetenciesReceiver copies into data. A button on an item with no URL yet triggers a detail
 * request that carries the button id. JobCompetencyDetailsReceiver then writes the fetched URL
 * back into the listed item and performs the button's action. Downloads go through the system
 * DownloadManager into the public Downloads folder.
 */
package com.gi.cloud2do.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.JobCompetenciesAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.JobCompetencies;
import com.gi.cloud2do.model.JobCompetency;

public class MemberJobCompetenciesFragment extends ListBaseFragment implements OnButtonClickLinstener {

    private JobCompetenciesReceiver jobCompetenciesReceiver;
    private JobCompetencyDetailsReceiver jobCompetencyDetailsReceiver;
    /**
     * Read from the arguments in onCreate; it stays null if the argument is absent and is passed
     * to the service as-is.
     */
    private Long memberID;
    private String memberName;

    public MemberJobCompetenciesFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.TeamMemberID"))
            memberID = getArguments().getLong("com.gi.cloud2do.extras.TeamMemberID");
        if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.ScreenName"))
            memberName = getArguments().getString("com.gi.cloud2do.extras.ScreenName");
        // The adapter is built over the shared data list and reports button presses back to this
        // fragment.
        listAdapter = new JobCompetenciesAdapter(activity, data, this);
    }

    /**
     * Sets the title resource and a flag that the base class reads; createInstance calls this
     * before setting the arguments.
     */
    public void init() {
        super.init();
        screenTitleID = R.string.MyAppraisals;
        registerComplexKpisReceiver = true;
    }

    public static MemberJobCompetenciesFragment createInstance(Long memberID, String memberName) {
        MemberJobCompetenciesFragment fragment = new MemberJobCompetenciesFragment();
        Bundle args = new Bundle(2);
        fragment.init();
        args.putSerializable("com.gi.cloud2do.extras.TeamMemberID", memberID);
        args.putString("com.gi.cloud2do.extras.ScreenName", memberName);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        jobCompetenciesReceiver = new JobCompetenciesReceiver();
        C2doUtilities.registerAppReceiver(activity, jobCompetenciesReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMemberJobCompetencies"));

        jobCompetencyDetailsReceiver = new JobCompetencyDetailsReceiver();
        C2doUtilities.registerAppReceiver(activity, jobCompetencyDetailsReceiver, new IntentFilter("com.gi.cloud2do.release.action.GotMemberJobCompetencyDetails"));


        // Closed by whichever of the two receivers handles the reply.
        showProgressDialog();
        C2doApplication application = (C2doApplication) activity.getApplication();
        application.getC2doService().startGetMemberJobCompetencies(memberID);

    }

    @Override
    protected void onErrorOccured() {
        super.onErrorOccured();
        // Swaps the generic message for the no-appraisals text before updating visibility.
        noDataMsg = getResources().getString(R.string.NoAppraisals);
        checkNoData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers are unregistered together, matching the pair registered in onResume.
        activity.unregisterReceiver(jobCompetenciesReceiver);
        activity.unregisterReceiver(jobCompetencyDetailsReceiver);


    }

    @Override
    public void onButtonClicked(int btnID, Object obj) {
        JobCompetency jobCompetency = (JobCompetency) obj;
        // A null or empty URL means the document has not been fetched yet. The button id travels
        // with the request, so the reply can still open or download.
        if (jobCompetency.getUrl() == null || "".equals(jobCompetency.getUrl())) {
            showProgressDialog();
            C2doApplication application = (C2doApplication) activity.getApplication();
            application.getC2doService().startJobCompetencyDetails(jobCompetency.getId(), btnID, memberID);
        } else {
            handelJobCompetency(btnID, jobCompetency);
        }

    }

    /**
     * Only the open and download button ids do anything; any other id is ignored.
     */
    private void handelJobCompetency(int btnID, JobCompetency jobCompetency) {
        switch (btnID) {
            case R.id.open:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jobCompetency.getUrl()));
                startActivity(intent);
                break;


            case R.id.download:
                downloadFile(jobCompetency);
                break;
        }
    }

    private class JobCompetenciesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            Bundle bundle = intent.getExtras();

            JobCompetencies memberJobCompetencies = (JobCompetencies) bundle.getSerializable("com.gi.cloud2do.extras.JobCompetencies");
            noDataMsg = getResources().getString(R.string.NoAppraisals);
            data.clear();
            // The list is replaced as a whole on each reply, so repeated resumes do not duplicate
            // rows.
            data.addAll(memberJobCompetencies.getJobCompetencies());
            listAdapter.notifyDataSetChanged();
            checkNoData();
        }
    }

    private class JobCompetencyDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            // Defaults to 0 when the extra is missing, and 0 matches neither button id, so then no
            // action follows.
            Integer btnID = intent.getIntExtra("com.gi.cloud2do.extras.BtnID", 0);
            JobCompetency jobCompetency = (JobCompetency) intent.getSerializableExtra("com.gi.cloud2do.extras.JobCompetency");
            // keep the listed item in sync with the fetched url and act on that item
            for (int i = 0; i < data.size(); i++) {
                if (((JobCompetency) data.get(i)).getId() == jobCompetency.getId()) {
                    ((JobCompetency) data.get(i)).setUrl(jobCompetency.getUrl());
                    // Acting on the listed instance rather than the broadcast copy means a later
                    // click on the same item finds the URL and skips the fetch.
                    jobCompetency = (JobCompetency) data.get(i);
                }
            }
            handelJobCompetency(btnID, jobCompetency);

        }
    }

    @Override
    public void onButtonClicked(Object obj) {

    }

    @Override
    public void onCellClicked(View view) {

    }

    /**
     * The file name joins member name, competency name and ".pdf". For example, member "Ann" and
     * competency "Sales" give "Ann_Sales.pdf", which is used as the title and as the name under
     * Downloads.
     */
    private void downloadFile(JobCompetency jobCompetency) {
        String name = memberName + "_" + jobCompetency.getName() + ".pdf";
        Toast.makeText(activity, String.format(getResources().getString(R.string.DowloadStarted), name), Toast.LENGTH_SHORT).show();
        DownloadManager.Request request = null;
        DownloadManager downloadManager = null;
        request = new DownloadManager.Request(
                Uri.parse(jobCompetency.getUrl()));
        request.setDescription(jobCompetency.getAprisalName());
        request.setTitle(name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();

            // Keeps the system notification visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);

// get download service and enqueue file
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
