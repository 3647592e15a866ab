/*
 * Shows the available button templates and lets the user turn one into a new button message.
 * Templates come from ButtonManager, and the list adapter is rebuilt on every resume and whenever
 * a TemplatesChangedEvent arrives on the manager's event bus, which the fragment listens to only
 * between onResume and onPause. Tapping a row's add button creates a button from that template and
 * hands it to the hosting activity, which must implement OnButtonMessageCreatedListener. Ads and
 * an upgrade button appear according to the AppSetup flags.
 */
package com.dranomex.clicksms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.ButtonTemplate;
import com.dranomex.clicksms.data.events.TemplatesChangedEvent;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.squareup.otto.Subscribe;

import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ButtonGalleryFragment extends RoboFragment {

    /**
     * Set in onAttach and cleared in onDetach; the add-button handler checks it for null so a tap
     * after detaching does nothing.
     */
    private OnButtonMessageCreatedListener listener;
    
    @Inject
    private ButtonManager manager;
    
    @Inject
    private AppSetup setup;
    
    @InjectView(R.id.availableTemplatesView)
    private ListView availableTemplatesView;
    
    @InjectView(R.id.empty)
    private View emptyView;
    
    public static ButtonGalleryFragment newInstance() {
        ButtonGalleryFragment fragment = new ButtonGalleryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ButtonGalleryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_button_gallery, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // The empty view shows only while the template adapter has no rows; the footer added below
        // does not count toward that.
        availableTemplatesView.setEmptyView(emptyView);
        
        final View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_template_footer, null);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to appear at all.
        availableTemplatesView.addFooterView(footerView);
        // This first adapter is replaced on resume, because onResume calls
        // updateAvailableTemplates.
        availableTemplatesView.setAdapter(new ButtonTemplateAdapter(getActivity(), manager.getAvailableTemplates()));
        
        if (setup.showAdds) {
            final AdView mAdView = (AdView) view.findViewById(R.id.adView);
            ActivityCommons.loadAddInto(mAdView);
        }
        
        // The upgrade button is only ever made visible here, and only when the setup says an
        // upgrade exists.
        if (setup.isUpgradeable) {
            final View upgradeButton = view.findViewById(R.id.upgradeButton);
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCommons.openProAppOnPlayStore(getActivity());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means updateAvailableTemplates runs from
        // the bus only while the fragment is resumed.
        manager.getEventBus().register(this);
        // Called directly with null to load the current templates; the method never reads its
        // event argument, so null is accepted.
        updateAvailableTemplates(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.getEventBus().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the callback fails at attach time with its own name in the message,
            // rather than at the first tap.
            listener = (OnButtonMessageCreatedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    
    @Subscribe
    public void updateAvailableTemplates(TemplatesChangedEvent event) {
        final List<ButtonTemplate> templates = manager.getAvailableTemplates();
        // A fresh adapter is set instead of changing the old one, so the rows always match the
        // manager's current template list.
        availableTemplatesView.setAdapter(new ButtonTemplateAdapter(getActivity(), templates));
    }

    public interface OnButtonMessageCreatedListener {
        public void onButtonMessageCreated(ButtonMessage message);
    }
    
    class ButtonTemplateAdapter extends ArrayAdapter<ButtonTemplate> {
        
        
        ButtonTemplateAdapter(Context context, List<ButtonTemplate> templates) {
            // The layout id given here is never used for inflation, since getView inflates the row
            // itself.
            super(context, R.layout.view_template_list_item, templates);
        }
    
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.view_template_list_item, parent, false);
            }
            if (convertView == null) {
                return null;
            }
            
            final ButtonTemplate template = getItem(position);
            final TextView nameView = (TextView) convertView.findViewById(R.id.templateName);
            final TextView descView = (TextView) convertView.findViewById(R.id.templateDescription);
            final ImageView imgView = (ImageView) convertView.findViewById(R.id.buttonImage);
            final ImageButton addButton = (ImageButton) convertView.findViewById(R.id.addButton);
            
            nameView.setText(template.getName());
            descView.setText(template.getDescription());
            imgView.setImageBitmap(manager.getTemplateImage(template.getId(), 1, 1));
            
            // A new listener is set on every bind, so a recycled row's add button always acts on
            // the position it was last bound to.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The template is fetched again at click time by the bound position; a null
                    // result or a detached fragment ends the tap quietly.
                    final ButtonTemplate tmpl = getItem(position);
                    if (tmpl != null && listener != null) {
                        listener.onButtonMessageCreated(tmpl.createButton());
                    }
                }
            });
            
            return convertView;
        }
        
    }

}
