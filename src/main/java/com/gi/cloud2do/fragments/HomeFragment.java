/*
 * Shows the home screen as two rows of radio buttons. The first row picks the scope (me,
 * organization or team) and the second picks the content (KPIs, strategy or members). openTab maps
 * each pair to a child fragment in home_content. onResume registers two broadcast receivers and
 * then asks the service for the current member's details: one receiver refreshes the avatar and
 * title, the other updates the notification and alert badges. onPause unregisters both, so the two
 * calls must stay paired. The account type decides which options are hidden and replaced by
 * upgrade buttons, and the header icons push full screens onto the activity's back stack.
 */
package com.gi.cloud2do.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.fragments.homeTabs.MyKPISFragment;
import com.gi.cloud2do.fragments.homeTabs.OrganizationKPISFragment;
import com.gi.cloud2do.fragments.homeTabs.OrganizationMembersFragment;
import com.gi.cloud2do.fragments.homeTabs.OrganizationStrategyFragment;
import com.gi.cloud2do.fragments.homeTabs.StrategyFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamKPISFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMemberDetailsFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamMembersFragment;
import com.gi.cloud2do.fragments.homeTabs.TeamStrategyFragment;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.NotificationCount;
import com.gi.cloud2do.model.User;
import com.gi.cloud2do.model.enums.AccountType;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.UserNotFoundException;

public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static boolean run = true;
    /**
     * A new instance is created on every onResume and unregistered in onPause, so it is only
     * registered while the fragment is resumed.
     */
    private GetNotificationsCountReceiver getNotificationsCountReceiver;
    private RadioGroup selectRadiosOne;
    private RadioGroup selectRadiosTwo;
    /**
     * Recomputed on each onCreateView from the child fragment that is still attached. When it is
     * true, the second row starts on members instead of KPIs, so the member details view is kept
     * when the view is rebuilt.
     */
    private boolean isTeamMemberDetailsFragment = false;

    /*
     ** This is for loading the image of currentMember when it changes.
     */
    private ImageView iv;
    /**
     * The "me" radio button. updateImage hides it and shows the avatar image in its place.
     */
    private RadioButton rb;
    private GetTeamMemberDetailsReceiver getDetailsReceiver;
    /**
     * Filled from the current user's id in onCreate, and left at 0 when no user is found.
     */
    private long memberID;

    /**
     * Calling init here sets screenName as soon as the fragment is constructed, before any
     * lifecycle callback runs.
     */
    public HomeFragment() {
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This relies on onResume having registered these same instances; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        activity.unregisterReceiver(getDetailsReceiver);
        activity.unregisterReceiver(getNotificationsCountReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Set selected navigation item
        ((C2DoMainActivity) getActivity()).setSelectedItem(1);

        //Get current member updated details from server.
        getDetailsReceiver = new GetTeamMemberDetailsReceiver();
        C2doUtilities.registerAppReceiver(activity, getDetailsReceiver, new IntentFilter(
                "com.gi.cloud2do.release.action.GotCurrentTeamMemberDetails"));

        //Update notifications and alerts count.
        getNotificationsCountReceiver = new GetNotificationsCountReceiver();
        // Both receivers are registered before the service call below starts the member-details
        // fetch, so the broadcast it produces already has a listener.
        C2doUtilities.registerAppReceiver(activity, getNotificationsCountReceiver, new IntentFilter("com.gi.cloud2do.release.action.gotNotificationCount"));

        ((C2doApplication) activity.getApplication()).getC2doService()
                .startGetCurrentMemberDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        User user;
        // If there is no current user, the exception is only logged and memberID keeps its default
        // of 0.
        try {
            user = ((C2doApplication) activity.getApplication()).getC2doService().getCurrentUser();
            memberID = user.getUserId();
        } catch (UserNotFoundException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void init() {

        super.init();
        screenName = ScreenName.HOME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Get visible fragment.
        isTeamMemberDetailsFragment = false;
        // The child fragment manager keeps the previously shown child across view recreation, so
        // this lookup made before inflation reveals which tab was showing.
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.home_content);
        if (frag instanceof TeamMemberDetailsFragment) {

            isTeamMemberDetailsFragment = true;
        }

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        view.findViewById(R.id.notificationIcon).setOnClickListener(this);
        view.findViewById(R.id.favorites).setOnClickListener(this);
        view.findViewById(R.id.freeOrganisation).setOnClickListener(this);
        view.findViewById(R.id.freeTeam).setOnClickListener(this);
        view.findViewById(R.id.strategyFreeBtn).setOnClickListener(this);

        iv = (ImageView) view.findViewById(R.id.currentImage);
        rb = (RadioButton) view.findViewById(R.id.meRB);
        // check() alone only fires the group's change listener, which just swaps backgrounds.
        // performClick is needed so that checkBoxesClickListener runs openTab. clearCheck first
        // makes check() report a change even when meRB was already checked, so the backgrounds are
        // refreshed.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRadiosOne.clearCheck();
                selectRadiosOne.check(R.id.meRB);

                HomeFragment.this.getView().findViewById(R.id.meRB).performClick();
            }
        });

        selectRadiosOne = (RadioGroup) view.findViewById(R.id.select_radios);
        selectRadiosTwo = (RadioGroup) view.findViewById(R.id.select_radios2);
        // Swaps the two circle backgrounds: when "me" is checked, darkBG is dark and the avatar is
        // light; otherwise the colours are reversed.
        selectRadiosOne.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (((RadioButton) view.findViewById(R.id.meRB)).isChecked()) {
                    view.findViewById(R.id.darkBG).setBackgroundResource(R.drawable.dark_blue_circle);
                    iv.setBackgroundResource(R.drawable.light_blue_circle);
                } else {
                    view.findViewById(R.id.darkBG).setBackgroundResource(R.drawable.light_blue_circle);
                    iv.setBackgroundResource(R.drawable.dark_blue_circle);
                }
            }
        });

        // Tabs open on click, not on check change. The programmatic check() calls below therefore
        // open nothing by themselves, which is why openTab is called explicitly at the end of
        // onCreateView.
        view.findViewById(R.id.meRB).setOnClickListener(checkBoxesClickListener);
        view.findViewById(R.id.organizationRB).setOnClickListener(checkBoxesClickListener);
        view.findViewById(R.id.teamRB).setOnClickListener(checkBoxesClickListener);

        view.findViewById(R.id.membersRB).setOnClickListener(checkBoxesClickListener);
        view.findViewById(R.id.strategyRB).setOnClickListener(checkBoxesClickListener);
        view.findViewById(R.id.kpisRB).setOnClickListener(checkBoxesClickListener);

        // updateImage relies on iv and rb having just been assigned.
        updateImage();

        if (!isTeamMemberDetailsFragment) {
            selectRadiosTwo.check(R.id.kpisRB);
        } else {
            selectRadiosTwo.check(R.id.membersRB);
        }

        //Get selected tab from Intent.
        int position = ((C2DoMainActivity) activity).getIntent()
                .getIntExtra("com.gi.cloud2do.extras.HomeSelectedTab", 1);
        // The intent extra defaults to 1, the Me tab. Values 3 and 4 select organization and team.
        // Any other value leaves the first row as the layout defines it.
        if (position == 1)//i.e. Me tab.
        {
            selectRadiosOne.check(R.id.meRB);
        } else if (position == 4)//i.e. Team tab.
        {
            selectRadiosOne.check(R.id.teamRB);
        } else if (position == 3)//i.e. Organization tab.
        {
            selectRadiosOne.check(R.id.organizationRB);
        }
        // The type stays NULL if the lookup throws, and then neither branch below hides anything.
        AccountType type = AccountType.NULL;
        try {
            type = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
            // Free accounts lose the organization, team and strategy options. Visible placeholder
            // buttons take their place, and onClick routes those buttons to checkAccount.
            if (((C2doApplication) activity.getApplication()).getC2doService().isFreeAccount()) {
                ((RadioButton) view.findViewById(R.id.organizationRB)).setEnabled(false);
                ((RadioButton) view.findViewById(R.id.teamRB)).setEnabled(false);
                ((RadioButton) view.findViewById(R.id.strategyRB)).setEnabled(false);
                view.findViewById(R.id.organizationRB).setVisibility(View.GONE);
                view.findViewById(R.id.teamRB).setVisibility(View.GONE);
                view.findViewById(R.id.strategyRB).setVisibility(View.GONE);
                view.findViewById(R.id.freeOrganisation).setVisibility(View.VISIBLE);
                view.findViewById(R.id.freeTeam).setVisibility(View.VISIBLE);
                view.findViewById(R.id.strategyFreeBtn).setVisibility(View.VISIBLE);
            } else if (AccountType.STANDARD.ordinal() == type.ordinal()) {
                ((RadioButton) view.findViewById(R.id.strategyRB)).setEnabled(false);
                // Standard accounts lose only strategy. Its placeholder button sends them to
                // openUpgrade in onClick.
                view.findViewById(R.id.strategyFreeBtn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.strategyRB).setVisibility(View.GONE);
            }
        } catch (UserNotFoundException e) {

            e.printStackTrace();
        }
        // Selections are read only after both rows have been set, so the first tab follows the
        // intent extra and the default second row. An empty group reports -1, which matches no
        // branch in openTab, so nothing opens.
        int sel1 = selectRadiosOne.getCheckedRadioButtonId();
        int sel2 = selectRadiosTwo.getCheckedRadioButtonId();
        if (sel1 != 0 && sel2 != 0) {
            openTab(sel1, sel2);
        }

        return view;
    }

    /**
     * Shared by all six radio buttons in both rows. Any click re-reads both groups and opens the
     * matching tab.
     */
    private View.OnClickListener checkBoxesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int sel1 = selectRadiosOne.getCheckedRadioButtonId();
            int sel2 = selectRadiosTwo.getCheckedRadioButtonId();
            if (sel1 != 0 && sel2 != 0) {
                openTab(sel1, sel2);
            }
        }
    };

    /**
     * Sets the action bar title from the login name (passed through cutMail), swaps the "me"
     * button for the avatar and loads the user's image into it. It runs from onCreateView and
     * whenever member details arrive. If there is no current user, only the exception is logged.
     */
    private void updateImage() {
        User currentUser = null;
        try {
            currentUser = ((C2doApplication) activity.getApplication()).getC2doService()
                    .getCurrentUser();

            // A null or empty login name leaves the current title unchanged.
            if (currentUser.getLoginName() != null &&
                    !"".equals(currentUser.getLoginName())) {

                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(C2doUtilities.cutMail(currentUser.getLoginName()));
            }
            // The image's parent container is made visible as well, since the avatar sits inside
            // it.
            iv.setVisibility(View.VISIBLE);
            ((View)iv.getParent()).setVisibility(View.VISIBLE);
            rb.setVisibility(View.GONE);

            // Glide.with(this) ties the load to this fragment's lifecycle. The placeholder shows
            // until the image arrives, and dontAnimate skips the fade-in.
            Glide.with(HomeFragment.this)
                    .load(currentUser.getImage())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avatar_transparent_bg)
                    .into(iv);

        } catch (UserNotFoundException e) {

            e.printStackTrace();
        }

    }

    /**
     * Open corresponding tab based on selected index.
     *
     * @param sel1 selection one in the first radio group.
     * @param sel2 selection two in the second radio group.
     */
    private void openTab(int sel1, int sel2) {

        BaseFragment fragment = null;
        // The child currently shown, compared below to avoid needless replacement.
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.home_content);

        AccountType type = AccountType.NULL;
        try {
            type = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
        } catch (UserNotFoundException e) {

            e.printStackTrace();
        }

        // The first row selects the family of fragments and the second row selects the member
        // within it. Any other pair leaves fragment null.
        if (sel1 == R.id.meRB) {
            switch (sel2) {
                case R.id.kpisRB:

                    fragment = MyKPISFragment.createInstance();
                    break;

                case R.id.strategyRB:

                    fragment = StrategyFragment.createInstance();
                    break;

                case R.id.membersRB:

                    // The "me" and members pair shows member details created with id 0L.
                    fragment = TeamMemberDetailsFragment.createInstance(0L);
                    break;
            }
        } else if (sel1 == R.id.organizationRB) {
            switch (sel2) {
                case R.id.kpisRB:

                    fragment = OrganizationKPISFragment.createInstance();
                    break;

                case R.id.strategyRB:

                    fragment = OrganizationStrategyFragment.createInstance();
                    break;

                case R.id.membersRB:

                    // Open all members fragment
                    fragment = OrganizationMembersFragment.createInstance();
                    break;
            }
        } else if (sel1 == R.id.teamRB) {
            switch (sel2) {
                case R.id.kpisRB:

                    fragment = TeamKPISFragment.createInstance();
                    break;

                case R.id.strategyRB:

                    fragment = TeamStrategyFragment.createInstance();
                    break;

                case R.id.membersRB:

                    fragment = TeamMembersFragment.createInstance();
                    break;
            }
        }

        // Replaces the child only when its class differs. For example, when the view is rebuilt
        // with MyKPISFragment already showing and me plus KPIs selected, no transaction runs and
        // the existing child is kept.
        if (fragment != null
                && (frag == null || (frag != null && !frag.getClass().getName()
                .equals(fragment.getClass().getName())))) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.home_content, fragment);

            // No back stack entry is added, so switching tabs never adds entries for Back to pop.
            transaction.commit();
        }
    }

    /**
     * Refreshes the avatar and title when the service reports updated member details.
     */
    private class GetTeamMemberDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive GetTeamMemberDetailsReceiver : " + intent.getAction());

            updateImage();
        }
    }

    /**
     * Handles the header icons and the placeholder upgrade buttons. Only notifications and
     * favorites produce a fragment to show.
     */
    @Override
    public void onClick(View v) {

        BaseFragment fragment = null;
        switch (v.getId()) {
            case R.id.notificationIcon:

                fragment = new NotificationsAndAlertsFragment();
                break;
            case R.id.favorites:

                fragment = new FavoritesFragment();
                break;
            case R.id.freeOrganisation:
                checkAccount();
                break;
            case R.id.freeTeam:
                checkAccount();
                break;
            case R.id.strategyFreeBtn:
                // The account type is read again at click time, so it reflects the account's state
                // at the moment of the click.
                AccountType type = AccountType.NULL;
                try {
                    type = ((C2doApplication) activity.getApplication()).getC2doService().getcurrentAccountType();
                } catch (UserNotFoundException e) {

                    e.printStackTrace();
                }

                if (AccountType.STANDARD.ordinal() == type.ordinal()) {
                    openUpgrade();
                } else{
                    checkAccount();
                }
                break;
        }
        // The fragment replaces the activity's content_frame rather than home_content, and the
        // back stack entry is named after its class, so Back returns to this home screen.
        if (fragment != null) {
            ((C2DoMainActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();

        }
    }

    /**
     * Handles the update of notifications and alerts count.
     */
    private class GetNotificationsCountReceiver extends BroadcastReceiver {

        /**
         * Runs only between onResume and onPause, the window in which getView() is expected to be
         * non-null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive GetNotificationsCountReceiver : " + intent.getAction());

            // Show Counts
            NotificationCount notificationCount = (NotificationCount) intent
                    .getSerializableExtra("NotificationsCount");
            // A count of 0 hides the badge. Any other count is formatted with
            // removeDotZeroFromNumber and shown. The alert badge below follows the same rule.
            if (notificationCount.getNotificationsCount() != 0) {

                ((TextView) getView().findViewById(R.id.notificationsCount))
                        .setText(""
                                + C2doUtilities.removeDotZeroFromNumber(notificationCount
                                .getNotificationsCount(), activity));
                getView().findViewById(R.id.notificationsCount).setVisibility(View.VISIBLE);
            } else {

                getView().findViewById(R.id.notificationsCount).setVisibility(View.GONE);
            }

            if (notificationCount.getAlertCount() != 0) {

                ((TextView) getView().findViewById(R.id.alertsCount)).setText(""
                        + C2doUtilities.removeDotZeroFromNumber(notificationCount
                        .getAlertCount(), activity));
                getView().findViewById(R.id.alertsCount).setVisibility(View.VISIBLE);

            } else {

                getView().findViewById(R.id.alertsCount).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
