/*
 * Feeds a ListView with the saved button messages, one row per button. The list is pulled from
 * ButtonManager at construction and again each time refreshButtons runs, which also tells the list
 * to redraw. Between refreshes the adapter serves its cached list, so changes made through the
 * manager appear only after a refresh. Each row shows the button image, the first receiver's name
 * and the message text, or a not-ready label, plus a location icon tinted by the sharing flag.
 */
package com.dranomex.clicksms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.Contact;
import com.dranomex.clicksms.data.ContactQuery;
import com.dranomex.clicksms.data.Receiver;
import com.google.inject.Inject;

import java.util.List;

public class ButtonAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by refreshButtons; the constructor call makes sure it is set before
     * getCount is first asked.
     */
    private List<ButtonMessage> buttonMessages;
    
    private final Context context;
    private final ButtonManager buttonManager;
    private final LayoutInflater inflater;
    private final ContactQuery contactQuery;

    @Inject
    public ButtonAdapter(Context context, ButtonManager buttonManager, LayoutInflater inflater, ContactQuery contactQuery) {
        this.context = context;
        this.buttonManager = buttonManager;
        this.inflater = inflater;
        this.contactQuery = contactQuery;
        
        refreshButtons();
    }
    
    @Override
    public int getCount() {
        return buttonMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return buttonMessages.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // Row ids are the buttons' own ids, so item-click and context-menu callbacks get the
        // button id rather than the position.
        return buttonMessages.get(position).getId();
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is rebound as is; only a missing row is inflated.
            convertView = inflater.inflate(R.layout.view_button_message_list_item, parent, false);
        }
        if (convertView == null) {
            return null;
        }
        
        final ButtonMessage message = buttonMessages.get(position);
        final List<Receiver> receivers = message.getReceivers();
        // Only the first receiver is looked up; with no receivers the query is given null.
        final Contact contact = contactQuery.getContact(receivers.size() > 0 ? receivers.get(0) : null);
        
        final TextView textReceivers = (TextView) convertView.findViewById(R.id.textReceivers);
        final TextView textMessage = (TextView) convertView.findViewById(R.id.textMessage);
        final View textButtonNotReady = convertView.findViewById(R.id.textButtonNotReady);
        final IconTextView imageLocation = (IconTextView) convertView.findViewById(R.id.iconLocation);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.buttonImage);

        imageView.setImageBitmap(message.getImage(1));
        
        // Visibility is set on both branches because a recycled row may still carry the hidden
        // state from a button bound earlier.
        if (message.isSendable()) {
            textButtonNotReady.setVisibility(View.GONE);
            textMessage.setVisibility(View.VISIBLE);
            textReceivers.setVisibility(View.VISIBLE);
            textReceivers.setText(contact.displayName);
            textMessage.setText(message.getMessage());
        } else {
            textReceivers.setVisibility(View.GONE);
            textMessage.setVisibility(View.GONE);
            textButtonNotReady.setVisibility(View.VISIBLE);
        }
        
        if (message.isLocationSharing()) {
            // Blue marks buttons that share location, gray the rest; both branches run so recycled
            // rows never keep the old tint.
            imageLocation.setTextColor(context.getResources().getColor(R.color.font_color_blue));
        } else {
            imageLocation.setTextColor(context.getResources().getColor(R.color.gray));
        }
        
        return convertView;
    }
    
    public void refreshButtons() {
        buttonMessages = buttonManager.getAllButtons();
        notifyDataSetChanged();
    }

}
