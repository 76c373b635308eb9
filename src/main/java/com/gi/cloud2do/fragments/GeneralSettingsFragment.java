/*
 * An Android screen for editing company settings: the company name, the week start day, the fiscal
 * year start date and the logo. Each server operation goes through the app's service, and the
 * results come back as broadcasts. Four inner receivers handle those broadcasts; they are
 * registered in onResume and unregistered in onPause. All paths share one companySettings object:
 * onCreate fills it, saved state or a fetch result can replace it, and the form, the date picker
 * and submit write into it. Each upload, removal or save ends by refreshing the main activity's
 * logo.
 */
package com.gi.cloud2do.fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gi.cloud2do.C2doApplication;
import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.R;
import com.gi.cloud2do.activity.C2DoMainActivity;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.CompanySettings;
import com.gi.cloud2do.model.enums.ScreenName;
import com.gi.cloud2do.ws.UserNotFoundException;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class GeneralSettingsFragment extends UploadBaseFragment implements View.OnClickListener  {
    /**
     * The receivers are created again on every onResume and unregistered in onPause, so each one
     * listens only while the fragment is resumed.
     */
    private GetCompanySettingsReceiver getCompanySettingsReceiver;
    private SaveCompanySettingsReceiver saveCompanySettingsReceiver;

    private UploadImageReceiver uploadImageReceiver;
    RemoveCompanyImageReceiver removeCompanyImageReceiver;

    /**
     * Shared model for the form, which stays null if the current user lookup in onCreate throws;
     * submit, the date picker and state saving create an empty instance when it is null.
     */
    private CompanySettings companySettings;

    /**
     * Local path of the last picked or uploaded picture; when set, fillViewWithData shows this
     * file instead of loading the remote logo URL.
     */
    private String imageUrl = null;

    /**
     * Holds the date shown and picked in the fiscal year dialog, and is reused each time the
     * dialog opens.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Fixed English names in spinner position order: submit turns the selected position into a
     * name here, and fillViewWithData turns a stored name back into a position with indexOf. For
     * example, position 2 becomes "Monday". An unknown name gives -1 from indexOf.
     */
    List<String> days = Arrays.asList("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday");

    private Spinner daySpinner;

    ArrayAdapter<String> daysAdapter;

    /**
     * Dispatches clicks from the save, upload and remove views, which onCreateView wires to this
     * listener.
     */
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            default:
                return;
            case R.id.save:
                submit();
                return;
            case R.id.uploadCompanyLogo:
                openChoosePhotoPopupWithCrop();
                return;

            case R.id.removeImage:
                // Removal starts only when a logo is set (non-null and non-empty); otherwise the
                // click does nothing. RemoveCompanyImageReceiver dismisses the progress dialog.
                if(companySettings.getCompanyLogo() != null && !"".equals(companySettings.getCompanyLogo())) {
                    showProgressDialog();
                    ((C2doApplication)activity.getApplication()).getC2doService().startRemoveCompanyImage();
                }
                return;
        }
    }

    /**
     * Receives the cropped picture path, stores it, previews it and starts the upload with the
     * upload spinner shown. UploadImageReceiver hides the spinner again. If the file is missing,
     * the path is still kept but nothing is uploaded.
     */
    protected void afterImageSelected(String photoUrl){
        super.afterImageSelected(photoUrl);

        imageUrl = photoUrl;
        File localFile = new File(photoUrl);
        if (!localFile.exists()){
            return;
        }
        Bitmap myBitmap = BitmapFactory.decodeFile(photoUrl);
        ((ImageView) getView().findViewById(R.id.icon)).setImageBitmap(myBitmap);
        getView().findViewById(R.id.mainImagePd).setVisibility(View.VISIBLE);

        ((C2doApplication)activity.getApplication()).getC2doService().startUploadCompanyLogo(photoUrl);

    }

    /**
     * Hides the upload spinner that afterImageSelected showed.
     */
    protected void onErrorOccured(){
        super.onErrorOccured();
        getView().findViewById(R.id.mainImagePd).setVisibility(View.GONE);
    }

    /**
     * Starts from the current user's settings; a copy in the saved bundle overrides them, because
     * onSaveInstanceState stores the unsaved edits there.
     */
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        try {
            companySettings =  ((C2doApplication)activity.getApplication()).getC2doService().getCurrentUser().getCompanySettings();
        } catch (UserNotFoundException e) {
            e.printStackTrace();
        }
        if (paramBundle != null && paramBundle.getSerializable("com.gi.cloud2do.extras.CompanySettings") != null)
            companySettings = (CompanySettings) paramBundle.getSerializable("com.gi.cloud2do.extras.CompanySettings");
    }

    /**
     * Copies the model into the views and does nothing while the model is null. A local picture in
     * imageUrl takes priority over the remote logo URL.
     */
    private void fillViewWithData(View paramView) {
        if (companySettings != null) {
            // The fiscal start day is kept as epoch milliseconds.
            if (companySettings.getFiscalYearStartDay() != null)
                updateLabel(new Date(companySettings.getFiscalYearStartDay()),R.id.fiscalYear);

            ((TextView)paramView.findViewById(R.id.companyName)).setText(companySettings.getCompanyName());
            daySpinner.setSelection( days.indexOf(companySettings.getWeekStartDay()));

            if (imageUrl != null) {
                File localFile = new File(imageUrl);
                if (localFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                    ((ImageView) paramView.findViewById(R.id.icon)).setImageBitmap(myBitmap);
                }
            } else {
                if (companySettings.getCompanyLogo() != null)
                    Glide.with(activity).load(companySettings.getCompanyLogo()).placeholder(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView)paramView.findViewById(R.id.icon));
            }
        }
    }
    /**
     * Sets the title and screen name, and asks the base picker for a crop that is not circular.
     */
    @Override
    public void init(){
        super.init();
        screenTitleID = R.string.general_settings;
        screenName = ScreenName.SETTINGS;
        cropCircle = false;
        crop = true;
    }
    /**
     * Marks navigation item 8 in the main activity, then registers one receiver per result action
     * from the service.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((C2DoMainActivity) getActivity()).setSelectedItem(8);

        removeCompanyImageReceiver = new RemoveCompanyImageReceiver();
        C2doUtilities.registerAppReceiver(activity, removeCompanyImageReceiver, new IntentFilter("com.gi.cloud2do.release.action.RemovedCompanySettings"));

        getCompanySettingsReceiver = new GetCompanySettingsReceiver();
        C2doUtilities.registerAppReceiver(activity, getCompanySettingsReceiver, new IntentFilter("com.gi.cloud2do.release.action.RequestedCompanyConfiguration"));

        saveCompanySettingsReceiver = new SaveCompanySettingsReceiver();
        C2doUtilities.registerAppReceiver(activity, saveCompanySettingsReceiver, new IntentFilter("com.gi.cloud2do.release.action.SavedCompanyConfiguration"));

        uploadImageReceiver = new UploadImageReceiver();
        C2doUtilities.registerAppReceiver(activity, uploadImageReceiver, new IntentFilter("com.gi.cloud2do.release.action.UploadedCompanyLogo"));
    }

    /**
     * Copies the typed name and the displayed spinner text into the model so that
     * onSaveInstanceState can keep unsaved edits. Unlike submit, this stores the text shown by the
     * spinner, not the entry from the days list.
     */
    private void saveIndicatorObject() {
        if (companySettings == null) {
            companySettings = new CompanySettings();
        }
        String companyName = ((TextView)view.findViewById(R.id.companyName)).getText().toString();
        companySettings.setCompanyName(companyName);
        companySettings.setWeekStartDay((String) daySpinner.getSelectedItem());
    }

    /**
     * The model is written after saveIndicatorObject, so the bundle that onCreate reads back holds
     * the current form values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveIndicatorObject();
        if (outState != null && companySettings != null)
            outState.putSerializable("com.gi.cloud2do.extras.CompanySettings", companySettings);
    }

    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
    }

    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    /**
     * Unregisters all four receivers; this pairs with the registerAppReceiver calls in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(this.uploadImageReceiver);
        activity.unregisterReceiver(this.getCompanySettingsReceiver);
        activity.unregisterReceiver(this.saveCompanySettingsReceiver);
        activity.unregisterReceiver(removeCompanyImageReceiver);
    }

    /**
     * Inflates the form and binds both spinners to resource string arrays. A fetch runs only on a
     * fresh creation; on re-creation the model comes from the saved bundle. fillViewWithData runs
     * at once with whatever model is available, and GetCompanySettingsReceiver fills the views
     * again later.
     */
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.view = paramLayoutInflater.inflate(R.layout.fragment_general_settings, paramViewGroup, false);

        view.findViewById(R.id.uploadCompanyLogo).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.removeImage).setOnClickListener(this);

        daySpinner = (Spinner) view.findViewById(R.id.weekDay);
        final Spinner styleSpinner = (Spinner) view.findViewById(R.id.styleSpinner);

        List<String> daysList = Arrays.asList(getResources().getStringArray(R.array.days));
        List<String> stylessList = Arrays.asList(getResources().getStringArray(R.array.styles));

        daysAdapter = new ArrayAdapter(activity, R.layout.view_spinner_item, R.id.txt, daysList);
        ArrayAdapter<String> styleAdapter = new ArrayAdapter(activity, R.layout.view_spinner_item, R.id.txt, stylessList);

        daySpinner.setAdapter(daysAdapter);
        styleSpinner.setAdapter(styleAdapter);

        view.findViewById(R.id.fiscalYear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same view id is passed for both arguments; only textID is used, as the label
                // to update.
                openDatePicker(v.getId(),v.getId());
            }
        });
        if (paramBundle == null) {
            showProgressDialog();

            ((C2doApplication) this.activity.getApplication()).getC2doService().startGetCompanySettings(true);
        }
        fillViewWithData(view);
        return view;
    }

    /**
     * Validates and sends the form. An empty name shows a toast and stops before any request;
     * otherwise the selected position is mapped through days and the save starts.
     * SaveCompanySettingsReceiver dismisses the progress dialog.
     */
    private void submit() {
        if (companySettings == null) {
            companySettings = new CompanySettings();
        }
        String companyName = ((TextView)view.findViewById(R.id.companyName)).getText().toString();
        companySettings.setCompanyName(companyName);

        // The name is already set on the model at this point, so an empty name stays in memory
        // even though it is not sent.
        if(companyName.length()==0){
            Toast.makeText(activity, getResources().getString(R.string.CompanyName), Toast.LENGTH_SHORT).show();
            return;
        }

        companySettings.setWeekStartDay(days.get(daySpinner.getSelectedItemPosition()));

        showProgressDialog();
        ((C2doApplication)activity.getApplication()).getC2doService().startSaveCompanySettings(companySettings);

    }


    /**
     * Opens a calendar-style date dialog. It starts on the stored fiscal start day if there is
     * one, otherwise on the last picked date or today.
     */
    private void openDatePicker(final int artId, final int textID){
        if (myCalendar==null)
            myCalendar  = Calendar.getInstance();

        if(companySettings!= null  && companySettings.getFiscalYearStartDay() !=null)
            myCalendar.setTimeInMillis(companySettings.getFiscalYearStartDay());

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if(companySettings == null) {
                    companySettings = new CompanySettings();
                }
                // Wrapping in DateTime and calling getMillis returns the same millisecond value
                // that the Calendar gave.
                companySettings.setFiscalYearStartDay(new DateTime(myCalendar.getTimeInMillis()).getMillis());
                updateLabel(new Date(myCalendar.getTimeInMillis()),textID);
            }
        };

        // The month is passed zero-based, as both Calendar and DatePickerDialog use it.
        DatePickerDialog dialog = new DatePickerDialog(activity, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setCalendarViewShown(true);
        dialog.getDatePicker().setSpinnersShown(false);
        dialog.show();


    }


    /**
     * Puts the fiscal-year label text, an HTML line break and the date formatted as dd/MM/yy into
     * the given TextView, using Html.fromHtml.
     */
    private void updateLabel(Date date,int id) {
        ((TextView)view.findViewById(id)).setText(Html.fromHtml(getResources().getString(R.string.FiscalYearStartDay)  + "<br>" + C2doUtilities.getDateWithFormate("dd/MM/yy", date)));
    }

    /**
     * Pops the back stack once per entry. popBackStack is asynchronous, so the count stays the
     * same during the loop and every entry is queued for removal.
     */
    private void openNext() {
        dismissProgressDialog();
        FragmentManager fragMan = getActivity().getSupportFragmentManager();

        for (int i =0; i < fragMan.getBackStackEntryCount(); i++) {
            fragMan.popBackStack();
        }
    }

    /**
     * Replaces the model with the CompanySettings extra, or with an empty one if the extra is
     * null. The UpdateAll extra chooses between refilling the whole form and only reloading the
     * logo. onCreateView starts the fetch with true; the requests after an upload or removal pass
     * false.
     */
    private class GetCompanySettingsReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent){
            Log.d(TAG, "onReceivessssssssssss xxxxxxxxxxxxxxxxxxxxxxx" + intent.getAction());
            dismissProgressDialog();

            companySettings = (CompanySettings) intent.getExtras().get("com.gi.cloud2do.extras.CompanySettings");
            if(companySettings== null){
                companySettings = new CompanySettings();
            }

            if (intent.getBooleanExtra("com.gi.cloud2do.extras.UpdateAll", false)) {
                    fillViewWithData(getView());
            } else if (companySettings.getCompanyLogo() !=null){
                Glide.with(activity).load(companySettings.getCompanyLogo()).placeholder(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView)getView().findViewById(R.id.icon));
            }

            ((C2DoMainActivity)getActivity()).updateCompanyLogo();
        }
    }

    /**
     * After a successful save, it closes the dialog, pops the back stack and refreshes the
     * activity's logo.
     */
    private class SaveCompanySettingsReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent){
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            openNext();
            ((C2DoMainActivity)getActivity()).updateCompanyLogo();
        }
    }

    /**
     * Hides the upload spinner and shows the picture path from the "Photo" extra when that file
     * exists. It then fetches the settings with false, so only the logo is reloaded and the edited
     * form fields stay as they are.
     */
    private class UploadImageReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent){
            Log.d(TAG, "onReceive " + intent.getAction());
            Toast.makeText(activity,getResources().getString(R.string.uploadCompleted), Toast.LENGTH_LONG).show();
            view.findViewById(R.id.mainImagePd).setVisibility(View.GONE);
            imageUrl = intent.getExtras().getString("Photo");
            if (imageUrl != null) {
                File localFile = new File(imageUrl);
                if (localFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                    ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(myBitmap);
                }
            }
            ((C2DoMainActivity)getActivity()).updateCompanyLogo();
            (((C2doApplication)activity.getApplication()).getC2doService()).startGetCompanySettings(false);
        }
    }

    /**
     * Clears the logo in the model, refreshes the activity's logo and fetches the settings with
     * false.
     */
    private class RemoveCompanyImageReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent){
            Log.d(TAG, "onReceive " + intent.getAction());
            dismissProgressDialog();
            companySettings.setCompanyLogo(null);
            ((C2DoMainActivity)getActivity()).updateCompanyLogo();
            (((C2doApplication)activity.getApplication()).getC2doService()).startGetCompanySettings(false);
            // Reloads the icon view through Glide, with the launcher drawable as the placeholder.
            Glide.with(activity).load("").placeholder(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView)getView().findViewById(R.id.icon));
        }
    }
}
