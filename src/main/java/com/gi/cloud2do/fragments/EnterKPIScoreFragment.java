/*
 * Shows one indicator's details and its latest scores, and lets the user enter, delete or browse
 * scores for it. The fragment gets either a whole indicator or only its ID through its arguments.
 * On each resume it registers five broadcast receivers and asks the app service for the
 * indicator's details and score history. The replies arrive as broadcasts: the details receiver
 * replaces the indicator and refills the views, and the history receiver refills the score list.
 * Adding or deleting a score triggers both requests again, and pausing unregisters every receiver.
 */
package com.gi.cloud2do.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.adapter.interfaces.KPIScoresAdapter;
import com.gi.cloud2do.adapter.interfaces.OnButtonClickLinstener;
import com.gi.cloud2do.database.tables.Indicator;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.Period;
import com.gi.cloud2do.model.ScoreDetail;
import com.gi.cloud2do.model.ScoreDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the indicator details
 */
public class EnterKPIScoreFragment extends ListBaseFragment implements View.OnClickListener, OnButtonClickLinstener {
	private TextView nameTV;
	private TextView descTV;
	private TextView reportingToTV;
	private ImageView icon;
	/**
	 * Set from the arguments in onCreate and used for every details and history request, even
	 * before any indicator has loaded.
	 */
	private long indicatorID;
	/**
	 * Null until it is passed in the arguments or a details broadcast arrives; the error handling
	 * and title setup both check for null.
	 */
	private Indicator indicator;
	private SendScoreReceiver sendScoreReceiver;
	private EditPPIReceiver editPPIReceiver;
	private GetPPIDetailsReceiver getPPIDetailsReceiver;
	private GetPPIHistoryReceiver getPPIHistoryReceiver;
	DeleteKPIScoreReceiver deleteKPIScoreReceiver;
	/**
	 * Scores the user confirmed for deletion, kept so DeleteKPIScoreReceiver can remove them from
	 * the list once the service reports the delete.
	 */
	List<ScoreDetail> deletedIndicatorScores = new ArrayList<>();
	/**
	 * Maps each summary table TextView ID to the text it should show, so fillTable can write every
	 * cell in one loop.
	 */
	private HashMap<Integer, String> tableDate = new HashMap<>();

	public EnterKPIScoreFragment() {
	}

	/**
	 * Fills the seven summary table cells from the current indicator; it is called only from
	 * fillViewWithData after the indicator is known to be non-null.
	 */
	private void fillTable() {
		tableDate.clear();
		tableDate.put(R.id.totalachieved,
				"" + C2doUtilities.removeDotZeroFromNumber(indicator.getTotalAchieved(), getActivity()));
		// Shows the localized No string when the indicator has no budget, and the total budget
		// otherwise.
		tableDate.put(R.id.totalBudget,
				indicator.getBudget() != null
						? "" + C2doUtilities.removeDotZeroFromNumber(indicator.getTotalBudget(), getActivity())
						: getResources().getString(R.string.No));
		// For counter indicators the year-to-date achieved value is a plain count; otherwise a
		// percent sign is appended.
		if (indicator.getCounter() != null && indicator.getCounter()) {

			tableDate.put(R.id.ytdAchived,
					C2doUtilities.removeDotZeroFromNumber(indicator.getYtdAchieved(), getActivity()));

		} else {
			tableDate.put(R.id.ytdAchived,
					C2doUtilities.removeDotZeroFromNumber(indicator.getYtdAchieved(), getActivity()) + "%");
		}

		tableDate.put(R.id.ytdTarget,
				"" + C2doUtilities.removeDotZeroFromNumber(indicator.getYtdTarget(), getActivity()));
		tableDate.put(R.id.ytdBudget, indicator.getYtdBudget() != null
				? C2doUtilities.removeDotZeroFromNumber(indicator.getYtdBudget(), getActivity()) + "%"
				: getResources().getString(R.string.No));
		// Both target cells show No unless a target exists and the targeted flag is true.
		if (indicator.getTarget() == null
				|| indicator.getTargeted() == null || !indicator.getTargeted()) {
			tableDate.put(R.id.totalTarget, getResources().getString(R.string.No));
			tableDate.put(R.id.periodTarget, getResources().getString(R.string.No));
		} else {
			tableDate.put(R.id.totalTarget,
					"" + C2doUtilities.removeDotZeroFromNumber(indicator.getTotalTarget(), getActivity()));

			if (indicator.getPeriods().size() > 0) {

				// Spreads the target evenly over the periods: a target of 120 over 4 periods gives
				// 30 per period.
				float targetPerPeriod = indicator.getTarget() / indicator.getPeriods().size();
				tableDate.put(R.id.periodTarget,
						"" + C2doUtilities.removeDotZeroFromNumber(targetPerPeriod, getActivity()));
			} else {
				// With no periods the whole target counts as the period target.
				tableDate.put(R.id.periodTarget,
						"" + C2doUtilities.removeDotZeroFromNumber(indicator.getTarget(), activity));
			}
		}
		for (int id : tableDate.keySet()) {
			((TextView) getView().findViewById(id)).setText(tableDate.get(id));
		}
	}

	/**
	 * Handles buttons inside list rows: comment opens help with the row's text, and delete asks
	 * for confirmation before calling the service.
	 */
	@Override
	public void onButtonClicked(int id, Object data) {
		switch (id) {
		case R.id.comment:
			onHelpButtonClicked((String) data);
			break;
		case R.id.delete:
			// The delete dialog appears only when the user has the delete-score privilege.
			if (C2doUtilities.checkUserPrivilegeDeleteScore((AppCompatActivity) getActivity())) {
				new AlertDialog.Builder(activity).setTitle(getResources().getString(R.string.Warning))
						.setMessage(getResources().getString(R.string.WarningDeleteMSG))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Records the score before starting the request so
								// DeleteKPIScoreReceiver can find it when the result broadcast
								// arrives.
								deletedIndicatorScores.add((ScoreDetail) data);
								showProgressDialog();
								((C2doApplication) activity.getApplication()).getC2doService()
										.startDeleteIndicatorScore(((ScoreDetail) data).getId());
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}

		}
	}

	/**
	 * Re-requests details and history for the same ID; the replies come back through the receivers
	 * registered in onResume.
	 */
	protected void reload() {
		super.reload();
		showProgressDialog();

		((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicatorID);
		((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorHistory(indicatorID);
	}

	protected void onErrorOccured(String requestedAction, int apiCode, int httpCode) {
		super.onErrorOccured(requestedAction, apiCode, httpCode);
		// Switches the empty-list text to the no-history message before checkNoData decides
		// whether to show it.
		noDataMsg = getResources().getString(R.string.NoHistory);
		checkNoData();
		// The reload view replaces the content only if nothing has loaded yet, apiCode is 0, and
		// the failed request was for details or history.
		if (apiCode == 0 && indicator == null && requestedAction != null
				&& (requestedAction.equals("com.gi.cloud2do.release.action.GetIndicatorDetails")
						|| requestedAction.equals("com.gi.cloud2do.release.action.GetIndicatorHistory"))) {
			showReloadView();
			getView().findViewById(R.id.data).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCellClicked(View v) {

	}

	@Override
	public void onButtonClicked(Object data) {

	}

	/**
	 * Opens the add-score popup only if the indicator lets this user update it; otherwise the
	 * helper is handed the not-allowed message.
	 */
	private void openEnterPopup() {
		if (C2doUtilities.checkIndicatorAllowUpdateAuthorization(indicator, (AppCompatActivity) getActivity(),
				R.string.notAllowedToEnterKpiScore)) {
			AddKpiScorePopupFragment addKPIScorePopupFragment = AddKpiScorePopupFragment.createInstance(indicator);
			addKPIScorePopupFragment.show(getFragmentManager(), AddKpiScorePopupFragment.class.getName());
		}
	}

	/**
	 * Three views open the score entry popup, and the full history view replaces this fragment on
	 * the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enterScore:
			openEnterPopup();
			break;
		case R.id.enterScoreIcon:
			openEnterPopup();

			break;
		case R.id.enterScoreLL:

			openEnterPopup();
			break;
		case R.id.fullHistory:

			// Passes the current indicator along, so it may still be null if details have not
			// loaded.
			KPIScoreHistoryFragment fragment = KPIScoreHistoryFragment.createInstance(indicator);
			getActivity().getSupportFragmentManager().beginTransaction()
					.addToBackStack(EnterKPIScoreFragment.class.getName())
					.replace(R.id.content_frame, fragment).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * If the arguments hold both an ID and an indicator, the indicator's own ID wins because it is
	 * read second.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.IndicatorID")) {
			indicatorID = getArguments().getLong("com.gi.cloud2do.extras.IndicatorID");
		}
		if (getArguments() != null && getArguments().containsKey("com.gi.cloud2do.extras.Indicator")) {
			indicator = (Indicator) getArguments().getSerializable("com.gi.cloud2do.extras.Indicator");
			indicatorID = indicator.getIndicatorID();
		}

		// The adapter wraps the shared data list, so later changes to data only need
		// notifyDataSetChanged.
		listAdapter = new KPIScoresAdapter(activity, data, this);
	}

	/**
	 * Writes the indicator's name, description, reporting person, period figures, summary table
	 * and last update into the views; it needs getView to be non-null.
	 */
	private void fillViewWithData() {
		if (indicator != null) {
			// Counter indicators hide the whole target row and its three cells; others show them
			// again in case an earlier refill hid them.
			if ((indicator != null) && indicator.getCounter() != null && indicator.getCounter()) {
				getView().findViewById(R.id.targetTableRowTitle).setVisibility(View.GONE);
				getView().findViewById(R.id.periodTarget).setVisibility(View.GONE);
				getView().findViewById(R.id.totalTarget).setVisibility(View.GONE);
				getView().findViewById(R.id.ytdTarget).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.targetTableRowTitle).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.periodTarget).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.totalTarget).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.ytdTarget).setVisibility(View.VISIBLE);
			}
			nameTV.setText(indicator.getName());
			// Description and reporting rows are only made visible here, never hidden again.
			if (indicator.getDescription() != null) {
				descTV.setVisibility(View.VISIBLE);
				descTV.setText(indicator.getDescription());
			}

			if (indicator.getMonitoringByName() != null) {

				getView().findViewById(R.id.reportingLL).setVisibility(View.VISIBLE);
				reportingToTV.setText("" + indicator.getMonitoringByName());
			}
			// Chooses the period to show: the one matching the stored period ID (the last match if
			// several), else the current period, else the first period, else an empty Period.
			Period p = null;
			if (indicator.getPeriodID() != -1) {
				for (Period period : indicator.getPeriods()) {
					if (period.getPeriodID().longValue() == indicator.getPeriodID()) {

						p = period;
					}
				}
			} else if (C2doUtilities.getCurrentPeriod(indicator.getPeriods()) != null) {
				p = C2doUtilities.getCurrentPeriod(indicator.getPeriods());
			} else if (indicator.getPeriods() != null && indicator.getPeriods().size() > 0) {
				p = indicator.getPeriods().get(0);
			}

			if (p == null) {
				p = new Period();

			}
			if (p != null) {

				// Missing totals and budgets are set to 0 on the Period object itself, so the
				// cells show zero instead of failing.
				if (p.getTotalValue() == null) {
					p.setTotalValue(0f);
				}

				((TextView) getView().findViewById(R.id.periodAchived))
						.setText(C2doUtilities.removeDotZeroFromNumber(p.getTotalValue(), getActivity()));

				if (p.getPeriodBudget() == null) {
					p.setPeriodBudget(0f);
				}
				((TextView) getView().findViewById(R.id.periodBudget))
						.setText("" + C2doUtilities.removeDotZeroFromNumber(p.getPeriodBudget(), getActivity()));

			}

			fillTable();

			// The last update block is hidden only when member, time, value and comment are all
			// empty; a time of 0 counts as empty.
			if (indicator.getLastScoreMember() == null
					&& (indicator.getLastScoreUpdated() == null || indicator.getLastScoreUpdated() == 0)
					&& indicator.getLastScoreValue() == null && indicator.getLastScoreComment() == null) {

				getView().findViewById(R.id.lastUpdateLL).setVisibility(View.GONE);

			} else {
				getView().findViewById(R.id.lastUpdateLL).setVisibility(View.VISIBLE);

				// Each last-update row is shown or hidden on its own, so a score with a value but
				// no comment shows only the value row.
				if (indicator.getLastScoreComment() != null && !"".equals(indicator.getLastScoreComment())) {
					getView().findViewById(R.id.lastUpdateCommentLL).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.comment)).setText("" + indicator.getLastScoreComment());
				} else {
					getView().findViewById(R.id.lastUpdateCommentLL).setVisibility(View.GONE);

				}
				if (indicator.getLastScoreMember() != null) {
					getView().findViewById(R.id.lastUpdateByLL).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.by)).setText("" + indicator.getLastScoreMember());
				} else {
					getView().findViewById(R.id.lastUpdateByLL).setVisibility(View.GONE);
				}
				if (indicator.getLastScoreValue() != null) {
					getView().findViewById(R.id.lastUpdateValueLL).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.value))
							.setText("" + C2doUtilities.removeDotZeroFromNumber(indicator.getLastScoreValue(), getActivity()));
				} else {
					getView().findViewById(R.id.lastUpdateValueLL).setVisibility(View.GONE);
				}

				// The timestamp is shown formatted like 05 Mar 2021, using the dd MMM yyyy
				// pattern.
				if (indicator.getLastScoreUpdated() != null && indicator.getLastScoreUpdated() != 0) {
					getView().findViewById(R.id.lastUpdateDatLL).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.updatedAt))
							.setText(C2doUtilities.getDateWithFormate("dd MMM yyyy", indicator.getLastScoreUpdated()));

				} else {
					getView().findViewById(R.id.lastUpdateDatLL).setVisibility(View.GONE);
				}
			}

		} else {
			getView().findViewById(R.id.lastUpdateLL).setVisibility(View.GONE);

		}

		// Loads the monitoring member's picture with the avatar as placeholder and caches it on
		// disk.
		Glide.with(activity).load(indicator.getMonitoringMemberImageUrl())
				.placeholder(R.drawable.avatar_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);

	}

	/**
	 * createInstance calls this before setting arguments, so indicator is still null and the title
	 * is always set to the update-score string on that path.
	 */
	@Override
	public void init() {
		super.init();
		if (indicator == null) {
			screenTitleID = R.string.UpdateKPIScore;
		}
	}

	/**
	 * Builds a fragment around a full indicator so the views can fill at once on resume, before
	 * the details reply arrives.
	 */
	public static EnterKPIScoreFragment createInstance(Indicator indicator) {

		EnterKPIScoreFragment fragment = new EnterKPIScoreFragment();

		Bundle args = new Bundle(2);
		fragment.init();
		args.putSerializable("com.gi.cloud2do.extras.Indicator", indicator);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a fragment from only an ID; the views stay unfilled until the details broadcast
	 * supplies the indicator.
	 */
	public static EnterKPIScoreFragment createInstance(long indicatorID) {

		EnterKPIScoreFragment fragment = new EnterKPIScoreFragment();

		Bundle args = new Bundle(2);
		fragment.init();
		args.putSerializable("com.gi.cloud2do.extras.IndicatorID", indicatorID);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Receivers are registered before the requests start so the replies are not missed; a fresh
	 * receiver is made on each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		deleteKPIScoreReceiver = new DeleteKPIScoreReceiver();
		C2doUtilities.registerAppReceiver(activity, deleteKPIScoreReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.DeletedIndicatorScore"));

		sendScoreReceiver = new SendScoreReceiver();
		C2doUtilities.registerAppReceiver(activity, sendScoreReceiver, new IntentFilter("com.gi.cloud2do.release.AddedIndicatorScore"));
		getPPIHistoryReceiver = new GetPPIHistoryReceiver();
		C2doUtilities.registerAppReceiver(activity, getPPIHistoryReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorHistory"));
		editPPIReceiver = new EditPPIReceiver();
		C2doUtilities.registerAppReceiver(activity, editPPIReceiver, new IntentFilter("com.gi.cloud2do.release.action.EditedIndicator"));
		getPPIDetailsReceiver = new GetPPIDetailsReceiver();
		C2doUtilities.registerAppReceiver(activity, getPPIDetailsReceiver,
				new IntentFilter("com.gi.cloud2do.release.action.GotIndicatorDetails"));
		showProgressDialog();

		((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicatorID);
		((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorHistory(indicatorID);
		// Shows any indicator already held right away instead of waiting for the network reply.
		if (indicator != null) {
			fillViewWithData();
		}
	}

	/**
	 * Unregisters the same five receivers registered in onResume, keeping the two calls paired
	 * across the lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();

		activity.unregisterReceiver(editPPIReceiver);
		activity.unregisterReceiver(getPPIDetailsReceiver);
		activity.unregisterReceiver(getPPIHistoryReceiver);
		activity.unregisterReceiver(sendScoreReceiver);
		activity.unregisterReceiver(deleteKPIScoreReceiver);

	}

	/**
	 * Inflates the layout, hides the period row, and wires the list to the adapter made in
	 * onCreate, which has already run by this point.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_enter_kpi_score, container, false);

		noData = (TextView) v.findViewById(R.id.noHistory);
		v.findViewById(R.id.periodRow).setVisibility(View.GONE);
		noData.setText(noDataMsg);

		nameTV = (TextView) v.findViewById(R.id.name);
		descTV = (TextView) v.findViewById(R.id.description);
		reportingToTV = (TextView) v.findViewById(R.id.reportingTo);
		icon = (ImageView) v.findViewById(R.id.image);

		list = (RecyclerView) v.findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setHasFixedSize(true);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
		list.setLayoutManager(mLayoutManager);

		list.setHasFixedSize(true);
		// All four clickable views send their clicks to onClick in this fragment.
		v.findViewById(R.id.enterScore).setOnClickListener(this);
		v.findViewById(R.id.enterScoreLL).setOnClickListener(this);
		v.findViewById(R.id.enterScoreIcon).setOnClickListener(this);

		v.findViewById(R.id.fullHistory).setOnClickListener(this);
		return v;
	}

	/**
	 * Reacts to an edited indicator by closing the progress dialog and clearing the back stack
	 * through openNext.
	 */
	private class EditPPIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgressDialog();
			Log.d(TAG, "onReceive " + intent.getAction());

			openNext();
		}
	}

	/**
	 * Replaces the indicator with the one in the broadcast and refills the views; it also clears
	 * any reload view left by an earlier error.
	 */
	private class GetPPIDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());

			dismissProgressDialog();
			hideReloadView();
			getView().findViewById(R.id.data).setVisibility(View.VISIBLE);
			// keep the previously selected period for the refreshed indicator
			Long periodID = -1l;
			if (indicator != null) {
				periodID = indicator.getPeriodID();
			}
			// If the broadcast holds no indicator, the field becomes null and the views are not
			// refilled.
			indicator = (Indicator) intent.getExtras().getSerializable("com.gi.cloud2do.extras.Indicator");
			if (indicator != null) {
				// The stored period ID defaults to -1 when there was no earlier indicator, which
				// makes fillViewWithData pick the current period.
				indicator.setPeriodID(periodID);
				fillViewWithData();
			}
		}
	}

	/**
	 * Rebuilds the list from the history broadcast, keeping at most the first three scores.
	 */
	private class GetPPIHistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());

			hideReloadView();
			getView().findViewById(R.id.data).setVisibility(View.VISIBLE);
			ScoreDetails scoreDetails = (ScoreDetails) intent.getExtras()
					.getSerializable("com.gi.cloud2do.extras.ScoreHistory");

			data.clear();
			List<ScoreDetail> newData = new ArrayList<ScoreDetail>();

			// only the latest three scores are shown here
			if (scoreDetails.getScores().size() < 3) {
				newData.addAll(scoreDetails.getScores());
			} else {
				newData.addAll(scoreDetails.getScores().subList(0, 3));
			}

			noDataMsg = getResources().getString(R.string.NoHistory);
			data.addAll(newData);

			listAdapter.notifyDataSetChanged();

			checkNoData();

		}
	}

	/**
	 * popBackStack only queues the pop, so the count stays the same during the loop and one pop is
	 * queued for each entry, emptying the back stack.
	 */
	private void openNext() {
		FragmentManager fm = this.getActivity().getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
	}

	/**
	 * After a score is added, asks for fresh history and details so the list and totals show the
	 * new score.
	 */
	private class SendScoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			((C2doApplication) activity.getApplication()).getC2doService()
					.startGetIndicatorHistory(indicator.getIndicatorID());
			((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicatorID);

		}
	}

	/**
	 * After a delete, requests fresh details and history and at once drops the confirmed scores
	 * from the shown list.
	 */
	private class DeleteKPIScoreReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive " + intent.getAction());

			((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorDetails(indicatorID);
			((C2doApplication) activity.getApplication()).getC2doService().startGetIndicatorHistory(indicatorID);
			// Removes every score ever confirmed for deletion; deletedIndicatorScores is never
			// cleared, so earlier entries are removed again without harm.
			data.removeAll(deletedIndicatorScores);
			listAdapter.notifyDataSetChanged();
			checkNoData();

		}
	}

}
