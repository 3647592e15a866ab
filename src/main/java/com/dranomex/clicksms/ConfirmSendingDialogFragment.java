/*
 * Asks the user to confirm before a stored button's message is sent. onCreate loads the button by
 * the id in its arguments and resolves each receiver to a contact. onCreateDialog then shows the
 * message text above a list of those contacts. Send passes the button to the injected Sender and
 * shows a success toast. If no button is found, the fragment dismisses itself. Use newInstance to
 * create it, because that is what puts the id into the arguments.
 */
package com.dranomex.clicksms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.Contact;
import com.dranomex.clicksms.data.ContactQuery;
import com.dranomex.clicksms.data.Receiver;
import com.dranomex.clicksms.data.sending.Sender;
import com.google.inject.Inject;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class ConfirmSendingDialogFragment extends RoboDialogFragment {
  private static final String TAG = "ConfirmSendingDialogFragment";
  /**
   * Argument key for the button id written by newInstance and read in onCreate.
   */
  public static final String ARG_BUTTON_ID = "button_id";

  @Inject
  private Sender sender;

  @Inject
  private ButtonManager buttonManager;

  @Inject
  private ContactQuery contactQuery;

  /**
   * Set in onCreate; it stays null when there are no arguments or the lookup finds nothing.
   */
  private ButtonMessage buttonMessage;
  private ArrayAdapter<Contact> contactsAdapter;


  static ConfirmSendingDialogFragment newInstance(long buttonId) {
    ConfirmSendingDialogFragment fragment = new ConfirmSendingDialogFragment();

    Bundle args = new Bundle();
    args.putLong(ARG_BUTTON_ID, buttonId);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // A missing key yields -1, which is passed to getButton unchanged. A null result from
      // getButton leads to the dismiss below.
      long id = getArguments().getLong(ARG_BUTTON_ID, -1);
      buttonMessage = buttonManager.getButton(id);
    }

    // On this path contactsAdapter stays null. onCreateDialog checks buttonMessage, so it neither
    // fills in the message nor attaches the adapter.
    if (buttonMessage == null) {
      Log.v(TAG, "Trying to create dialog without ButtonMessage");
      dismiss();
      return;
    }

    List<Receiver> receivers = buttonMessage.getReceivers();
    // One contact per receiver, in receiver order. The list is pre-sized to the receiver count;
    // for example, 3 receivers give 3 rows.
    List<Contact> contacts = new ArrayList<Contact>(receivers.size());
    for (Receiver r : receivers) {
      contacts.add(contactQuery.getContact(r));
    }

    contactsAdapter = new ContactsAdapter(getActivity(), contacts);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_sending, null);
    // Both views are filled only when inflation worked and a button was loaded; otherwise the
    // dialog shows just its title and buttons.
    if (view != null && buttonMessage != null) {
      TextView viewMsg = (TextView) view.findViewById(R.id.confirm_sending_message);
      viewMsg.setText(buttonMessage.getMessage());

      ListView viewContacts = (ListView) view.findViewById(R.id.confirm_sending_contacts);
      viewContacts.setAdapter(contactsAdapter);
    }

    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
    b.setIcon(new IconDrawable(getActivity(), Iconify.IconValue.fa_envelope)
        .colorRes(android.R.color.holo_blue_light)
        .actionBarSize());
    b.setTitle(R.string.confirm_sending_title);
    b.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // The toast appears as soon as send returns without throwing.
        sender.send(buttonMessage);

        Toast.makeText(getActivity(), R.string.toast_successfully_sent, Toast.LENGTH_SHORT).show();
      }
    });
    // Cancel closes the dialog without sending anything.
    b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });

    b.setView(view);

    return b.create();
  }

  /**
   * Shows each contact as a row with its display name and number, using view_contact_list_item.
   */
  private static class ContactsAdapter extends ArrayAdapter<Contact> {

    private final LayoutInflater inflater;

    private ContactsAdapter(Context context, List<Contact> contacts) {
      super(context, R.layout.view_contact_list_item, contacts);
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view;
      // A recycled row is reused as it is; a new row is inflated only when the list has none to
      // give.
      if (convertView == null) {
        view = inflater.inflate(R.layout.view_contact_list_item, null);
      } else {
        view = convertView;
      }

      // If inflation returns null, no row is returned.
      if (view == null) return null;

      Contact contact = getItem(position);

      TextView viewName = (TextView) view.findViewById(R.id.contact_item_name);
      TextView viewNum = (TextView) view.findViewById(R.id.contact_item_number);

      viewName.setText(contact.displayName);
      viewNum.setText(contact.number);

      return view;
    }
  }
}
