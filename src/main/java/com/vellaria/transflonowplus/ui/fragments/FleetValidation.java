/*
 * Checks whether the active recipient is still valid for the driver and blocks the screen with a
 * dialog when it is not. A non-empty error string stored under
 * `IS_VALID_DRIVER_FOR_DIVISION_ACTIVED` marks the recipient as invalid. `checkFleetValidation`
 * either revalidates once after a migration, shows the stored error, or, with no stored error,
 * revalidates when the last check timestamp is more than a day old. The server response then
 * clears or stores that error and shows the dialog. Both dialogs are kept in fields so the owner
 * can close them through `dismiss` and `dismissProgressDialog`.
 */
package com.vellaria.transflonowplus.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vellaria.transflonowplus.R;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.data.model.recipients.RecipientValidationResponseModel;
import com.vellaria.transflonowplus.processor.ProcessorHelper;
import com.vellaria.transflonowplus.ui.activities.home.ChooseDivisionActivity;
import com.vellaria.transflonowplus.ui.gross.settings.editfleet.EditFleetSplit;
import com.vellaria.transflonowplus.v2.mvvm.view.route.ProfileRoute;

import rx.Observer;

public class FleetValidation {
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which still fits in int
     * arithmetic.
     */
    private static final long VALIDATION_TIMEOUT = 1000 * 60 * 60 * 24;

    private final Fragment fragment;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public FleetValidation(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Does nothing when there is no active recipient.
     */
    public void checkFleetValidation() {
        RecipientHelper helper = Chest.getRecipientActived(fragment.getContext());
        if (helper != null) {
            long timestampValidation = Chest.RegistrationInfo.getLastValidationCheckTimestamp();

            if (!TextUtils.isEmpty(Chest.getString(Chest.RegistrationInfo.IS_VALID_DRIVER_FOR_DIVISION_ACTIVED))) {
                // After a migration, validate again once instead of showing the stored error
                if (Chest.Migration.shouldForceValidationAfterMigration()) {
                    Chest.Migration.setForceValidationAfterMigration(false);
                    validateFleet(helper);
                } else {
                    showDialog(helper, new Throwable(Chest.getString(Chest.RegistrationInfo.IS_VALID_DRIVER_FOR_DIVISION_ACTIVED)));
                }
            } else {
                // Example: a last check 25 hours ago gives timestamp + 86,400,000 < now, so it
                // revalidates; one 23 hours ago does not.
                if (timestampValidation + VALIDATION_TIMEOUT < System.currentTimeMillis()) {
                    validateFleet(helper);
                }
            }
        }
    }

    private void validateFleet(RecipientHelper helper) {
        // The progress dialog is closed in both `onCompleted` and `onError`. An error keeps the
        // stored validation state unchanged and shows no message.
        showProgressDialog("Validating Fleet...");
        ProcessorHelper.getInstance().validateRecipientInfo(helper, Chest.getUserHelper(fragment.getContext()), new Observer<RecipientValidationResponseModel>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
            }

            @Override
            public void onNext(RecipientValidationResponseModel model) {
                if (TextUtils.isEmpty(model.getError())) {
                    // A null value clears the stored error, so later checks go back to the one-day
                    // timeout branch.
                    Chest.putString(Chest.RegistrationInfo.IS_VALID_DRIVER_FOR_DIVISION_ACTIVED, null);
                    return;
                }

                setInvalidError(helper, model.getError());
            }
        });
    }

    private void setInvalidError(RecipientHelper helper, String error) {
        // The error is stored first and then read back for the dialog, so what is shown matches
        // what later checks will find.
        Chest.putString(Chest.RegistrationInfo.IS_VALID_DRIVER_FOR_DIVISION_ACTIVED, error);
        showDialog(helper, new Throwable(Chest.getString(Chest.RegistrationInfo.IS_VALID_DRIVER_FOR_DIVISION_ACTIVED)));
    }

    private void showDialog(RecipientHelper helper, Throwable throwable) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getContext());
        alert.setMessage(throwable.getMessage());

        // With more than one recipient the secondary button opens the division chooser; with one,
        // it opens profile settings instead.
        if (Chest.getUserHelper(fragment.getContext()).getRecipientsCount() > 1) {
            alert.setNegativeButton(R.string.switch_recipient, (dialog, which) -> {
                Intent intent = new Intent(fragment.getContext(), ChooseDivisionActivity.class);
                fragment.getContext().startActivity(intent);
            });
        } else {
            alert.setNegativeButton(R.string.label_home_profile_settings, (dialog, which) -> {
                Intent intent = new ProfileRoute().createProfileIntent(fragment.getContext());
                fragment.getContext().startActivity(intent);
            });
        }
        // Opens registration editing with the recipient passed under the "recipient_model_extra"
        // key.
        alert.setPositiveButton(R.string.edit_registration, (dialog, which) -> {
            Intent intent = EditFleetSplit.createIntent(fragment.getContext());
            intent.putExtra("recipient_model_extra", helper);
            fragment.getActivity().startActivity(intent);
        });
        // Neither the back key nor an outside touch closes the dialog, so the user must pick one
        // of the buttons.
        alert.setCancelable(false);
        alertDialog = alert.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(String message) {
        // Created only once, so the message passed on later calls is ignored and the first one
        // stays.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(fragment.getContext());
            progressDialog.setMessage(message);
        }

        progressDialog.show();
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }


    public void dismissProgressDialog() {
        // Skips dismissing when the fragment is detached or its activity is gone or finishing,
        // since dismissing a dialog whose window is being torn down can throw.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached())
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
    }
}
