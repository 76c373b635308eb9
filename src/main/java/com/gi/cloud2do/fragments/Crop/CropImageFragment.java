/*
 * Shows an image in a dialog where the user crops it to a circle or a square, saves the result and
 * returns its path to the calling fragment. getInstance stores the image URI string and the circle
 * flag as arguments, onCreate reads them back, and onResume loads the image into the crop view.
 * Tapping Done shows a progress fragment and starts a crop that writes to a fixed cache file. On
 * save, mSaveCallback passes that file's path to the target fragment, then closes this dialog and
 * the progress fragment; load and crop failures show a toast.
 */
package com.gi.cloud2do.fragments.Crop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.gi.cloud2do.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.isseiaoki.simplecropview.util.Utils;

import java.io.File;

public class CropImageFragment extends DialogFragment {

    private CropImageView mCropView;
    /**
     * Request codes for results from an image picker; onActivityResult loads the returned image
     * only when the result is RESULT_OK.
     */
    private final static int REQUEST_PICK_IMAGE = 10011;
    private final static int REQUEST_SAF_PICK_IMAGE = 10012;
    /**
     * Tag used to add the progress fragment, so that dismissProgress can find it again and remove
     * it.
     */
    private static final String PROGRESS_DIALOG = "ProgressDialog";


    private String imageUrl;
    private boolean cropCircle = false;

    /**
     * Stores the values under the same keys that onCreate reads, "Photo" and "CropCircle". It
     * registers targetFragment with request code 458, which mSaveCallback passes back together
     * with the cropped file's path.
     */
    public static CropImageFragment getInstance(String imageUrl, Fragment targetFragment, boolean cropCircle) {
        CropImageFragment fragment = new CropImageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("Photo", imageUrl);
        bundle.putBoolean("CropCircle", cropCircle);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(targetFragment, 458);

        return fragment;
    }


    @Override
    public void onStart() {

        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Centers the window vertically and gives it a transparent background, so only the
            // layout's own content is visible.
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, or it has no
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        // If an argument is missing, its default stays: imageUrl is null and the crop is square.
        if (getArguments() != null && getArguments().containsKey("Photo")) {
            this.imageUrl = getArguments().getString("Photo");
        }
        if (getArguments() != null && getArguments().containsKey("CropCircle")) {
            this.cropCircle = getArguments().getBoolean("CropCircle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_crop,
                container, false);
        setCancelable(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        // The launcher icon is a placeholder until onResume loads the real image.
        if (mCropView.getImageBitmap() == null) {
            mCropView.setImageResource(R.drawable.ic_launcher);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            showProgress();
            mCropView.startLoad(data.getData(), mLoadCallback);
        } else if (requestCode == REQUEST_SAF_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            showProgress();
            // For the SAF picker, the whole result intent goes to Utils.ensureUriPermission, and
            // the URI it returns is loaded.
            mCropView.startLoad(Utils.ensureUriPermission(getContext(), data), mLoadCallback);
        }
    }

    private void bindViews(View view) {
        mCropView = (CropImageView) view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.buttonDone).setOnClickListener(btnListener);
        // The crop mode is chosen from cropCircle here, and again in mLoadCallback after each
        // successful load.
        if (cropCircle) {
            mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
        } else {
            mCropView.setCropMode(CropImageView.CropMode.SQUARE);
        }
    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonDone:
                    cropImage();
                    break;
            }
        }
    };


    /**
     * mSaveCallback removes the progress fragment after a save, and both error callbacks remove it
     * on failure.
     */
    public void cropImage() {
        showProgress();
        mCropView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
    }

    public void showProgress() {
        ProgressDialogFragment fragment = ProgressDialogFragment.getInstance();
        // commitAllowingStateLoss lets this transaction run even after the host's state has been
        // saved, without throwing.
        getFragmentManager().beginTransaction().
                add(fragment, PROGRESS_DIALOG)
                .commitAllowingStateLoss();
    }

    public void dismissProgress() {
        // Callbacks can arrive after the dialog has closed, so this returns quietly when the
        // fragment is detached or has no manager.
        if (!isAdded()) return;

        final FragmentManager manager = getFragmentManager();
        if (manager == null) return;

        ProgressDialogFragment fragment =
                (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_DIALOG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().
                    remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            if (cropCircle) {
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
            } else {
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
            }
        }

        @Override
        public void onError() {
            Toast.makeText(getActivity(), getResources().getString(R.string.load_crop_error), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A crop failure shows a toast and closes the dialog and the progress fragment. A successful
     * crop does nothing here, because the result reaches the caller through mSaveCallback.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {

        }

        @Override
        public void onError() {
            Toast.makeText(getActivity(), getResources().getString(R.string.crop_error), Toast.LENGTH_SHORT).show();
            dismiss();
            dismissProgress();
        }
    };

    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            // Sends only the file path of the saved URI, under "Photo", by calling the target
            // fragment's onActivityResult directly with code 458.
            Intent intent = new Intent().putExtra("Photo", outputUri.getPath());
            getTargetFragment().onActivityResult(458, Activity.RESULT_OK, intent);
            dismiss();
            dismissProgress();
        }

        @Override
        public void onError() {
            Toast.makeText(getActivity(), getResources().getString(R.string.crop_error), Toast.LENGTH_SHORT).show();
            dismiss();
            dismissProgress();
        }
    };

    /**
     * Each crop writes to the same cropped.png in the app cache directory, so every save replaces
     * the previous file.
     */
    public Uri createSaveUri() {
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped.png"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads the image given to getInstance each time the fragment resumes.
        mCropView.startLoad(Uri.parse(imageUrl), mLoadCallback);
    }


}
