/*
 * Edits a single button message: its text, receiver, location-sharing flag and sending. The button
 * id arrives in the arguments and is read in onCreate; the button itself is fetched from
 * ButtonManager on every resume and bound to the views by setupButton. Text edits, switch changes
 * and picked contacts write straight into that fetched ButtonMessage object, and no save call is
 * made here. The send button opens either a confirmation dialog or a not-ready dialog. The
 * fragment is on the manager's event bus only between onResume and onPause.
 */
package com.dranomex.clicksms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.Contact;
import com.dranomex.clicksms.data.ContactQuery;
import com.dranomex.clicksms.data.Receiver;
import com.dranomex.clicksms.data.sending.Sender;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ButtonMessageEditFragment extends RoboFragment {

    private static final String TAG = "ButtonMessageEditFragment";
    
    public static final String ARG_BUTTON_ID = "arg_button_id";
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    public static final int RESULT_PICK_CONTACT = 9;
    
    /**
     * -1 means no button; it stays -1 when arguments are missing or lack the id, and onResume then
     * binds nothing.
     */
    private long buttonId = -1;
    /**
     * Null until onResume fetches it, and null again if the manager returns none; every listener
     * checks for null before writing into it.
     */
    private ButtonMessage buttonMessage;
    
    @Inject
    private ContactQuery contactQuery;
    
    @Inject
    private ButtonManager buttonManager;
    
    @Inject
    private Sender messageSender;
    
    @Inject
    private AppSetup setup;
    
    @InjectView(R.id.sendButton)
    private ImageButton sendButton;
    
    @InjectView(R.id.message_content)
    private EditText messageContent;
    
    @InjectView(R.id.contact_pick)
    private View contactPick;
    
    @InjectView(R.id.location_switch)
    private Switch locationSwitch;
    
    @InjectView(R.id.textNoRecipient)
    private TextView textNoRecipient;
    
    @InjectView(R.id.textRecipientName)
    private TextView textRecipientName;
    
    @InjectView(R.id.textRecipientNumber)
    private TextView textRecipientNumber;
    
    public static ButtonMessageEditFragment newInstance(final long buttonId) {
        ButtonMessageEditFragment fragment = new ButtonMessageEditFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_BUTTON_ID, buttonId);
        fragment.setArguments(args);
        return fragment;
    }

    public ButtonMessageEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            buttonId = getArguments().getLong(ARG_BUTTON_ID, -1);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_button_message_edit, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        if (setup.showAdds) {
            final AdView mAdView = (AdView) view.findViewById(R.id.adView);
            ActivityCommons.loadAddInto(mAdView);
        }
        
        // Set event listeners
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonMessage != null) {
                    buttonMessage.setLocationSharing(isChecked);
                }
            }
        });
        
        messageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            
            @Override
            public void afterTextChanged(Editable s) {
                // setupButton's setText triggers this as well, copying the stored text back into
                // the button.
                if (buttonMessage != null && s != null) {
                    buttonMessage.setMessage(s.toString());
                }
            }
        });

        contactPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                // This MIME type asks the picker for phone-number rows, so the returned URI points
                // at one number rather than a whole contact.
                contactPickerIntent.setType("vnd.android.cursor.dir/phone_v2");
                // The fragment's own startActivityForResult sends the result back to this
                // fragment's onActivityResult.
                startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sendable buttons get a confirmation dialog keyed by button id. Any other button,
                // or no button at all, gets the not-ready dialog. Both use the tag "dialog".
                final FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (buttonMessage != null && buttonMessage.isSendable()) {
                    final ConfirmSendingDialogFragment confirmFragment = ConfirmSendingDialogFragment.newInstance(buttonMessage.getId());
                    confirmFragment.show(ft, "dialog");
                } else {
                    final ButtonNotReadyDialogFragment notReadyFragment = new ButtonNotReadyDialogFragment();
                    notReadyFragment.show(ft, "dialog");
                }
            }
        });
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        buttonManager.getEventBus().register(this);
        ButtonMessage btn = null;
        if (buttonId != -1) {
            // The button is fetched anew on every resume, replacing the object the listeners write
            // into.
            btn = buttonManager.getButton(buttonId);
        }
        setupButton(btn);
    }

    @Override
    public void onPause() {
        super.onPause();
        buttonManager.getEventBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled picker or a result without data leaves the button unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
            
        switch (requestCode) {
            case RESULT_PICK_CONTACT:
                if (buttonMessage != null) {
                    // The picked row's URI is handed over as is; nothing here checks for a
                    // receiver already present.
                    buttonMessage.addReceiver(data.getData());
                }
                break;
        }
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
    

    /**
     * Binds the button to the views; with null it only logs, leaving the views showing whatever
     * they held before.
     */
    private void setupButton(ButtonMessage message) {
        this.buttonMessage = message;
        if (buttonMessage == null) {
            Log.e(TAG, "No ButtonMessage to setup");
            return;
        }
        
        sendButton.setImageBitmap(buttonMessage.getImage(1));
        locationSwitch.setChecked(buttonMessage.isLocationSharing());
        messageContent.setText(buttonMessage.getMessage());
        
        final List<Receiver> receivers = buttonMessage.getReceivers();
        // With no receivers the recipient views are left as they are, and with several only the
        // first is shown.
        if (!receivers.isEmpty()) {
            final Receiver receiver = receivers.get(0);
            final Contact contact = contactQuery.getContact(receiver);
            // A receiver the contact query cannot resolve is shown as no recipient, hiding the
            // name and number fields.
            if (contact == null) {
                textNoRecipient.setVisibility(View.VISIBLE);
                textRecipientName.setVisibility(View.GONE);
                textRecipientNumber.setVisibility(View.GONE);
            } else {
                textNoRecipient.setVisibility(View.GONE);
                textRecipientName.setVisibility(View.VISIBLE);
                textRecipientNumber.setVisibility(View.VISIBLE);
                textRecipientName.setText(contact.displayName);
                textRecipientNumber.setText(contact.number);
            }
        }
    }

}
