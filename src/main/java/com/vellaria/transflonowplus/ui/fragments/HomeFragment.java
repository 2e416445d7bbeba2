/*
 * Drives the home screen from the active recipient that Chest stores. On each resume it reads that
 * recipient. With none, it hands off to ChooseDivisionActivity, whose finish brings the fragment
 * back to onResume; otherwise it shows the name and runs FleetValidation. The Scan button asks
 * ScanManager for an Intent, and any result for that request clears ScanManager's cached
 * signatures.
 */
package com.vellaria.transflonowplus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vellaria.transflodocscan.api.scan.PTCScan;
import com.vellaria.transflonowplus.R;
import com.vellaria.transflonowplus.data.Chest;
import com.vellaria.transflonowplus.data.model.helpers.RecipientHelper;
import com.vellaria.transflonowplus.ui.activities.home.ChooseDivisionActivity;
import com.vellaria.transflonowplus.ui.activities.uploads.ScanManager;

import java.util.ArrayList;

/**
 * The home screen: the active recipient and the Scan button. With no active recipient it opens
 * ChooseDivisionActivity; otherwise each resume checks the fleet validation.
 */
public class HomeFragment extends Fragment {

    /**
     * Request code passed both to ScanManager.getIntent and to startActivityForResult, and matched
     * in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;

    private FleetValidation fleetValidation;
    private TextView recipientName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recipientName = view.findViewById(R.id.recipient_name);
        view.findViewById(R.id.scan).setOnClickListener(v -> scan());
        // Made here with the view, so onResume and onPause always find it.
        fleetValidation = new FleetValidation(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecipientHelper recipient = Chest.getRecipientActived(getContext());
        if (recipient == null) {
            startActivity(new Intent(getContext(), ChooseDivisionActivity.class));
            // Return, so the validation check runs only once a recipient exists.
            return;
        }
        recipientName.setText(recipient.getRecipientName());
        fleetValidation.checkFleetValidation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the check started in onResume.
        fleetValidation.dismiss();
    }

    /** Opens the scan SDK for the active recipient; a null Intent opens nothing. */
    private void scan() {
        // Read again on each tap, so a recipient chosen since the last resume is used.
        RecipientHelper recipient = Chest.getRecipientActived(getContext());
        ScanManager scanManager = ScanManager.getInstance();
        if (recipient == null || scanManager == null) return;
        Intent intent = scanManager.getIntent(getContext(), REQUEST_SCAN, recipient, new ArrayList<>(),
                getString(R.string.scan), recipient.getRecipientName(), false, PTCScan.COLOR.BLUE, new ArrayList<>());
        if (intent != null) {
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            // Runs for every result code, cancelled ones included.
            ScanManager.getInstance().deleteCachedSignatures();
        }
    }
}
