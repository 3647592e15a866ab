/*
 * Lists the saved button messages and routes user actions to the hosting activity, which must
 * implement OnButtonMessageSelectedListener. Rows come from the injected ButtonAdapter wrapped in
 * a scale-in animation adapter, and the adapter reloads from ButtonManager on each resume and
 * whenever a ButtonChangedEvent arrives on the manager's bus, which the fragment joins only while
 * resumed. A row tap reports the button id, the footer's add button asks the host to open the
 * gallery, and a long-press menu deletes a button through the manager. Ads and an upgrade button
 * follow AppSetup.
 */
package com.dranomex.clicksms;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranomex.clicksms.data.ButtonManager;
import com.dranomex.clicksms.data.ButtonMessage;
import com.dranomex.clicksms.data.events.ButtonChangedEvent;
import com.google.android.gms.ads.AdView;
import com.google.inject.Inject;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.squareup.otto.Subscribe;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ButtonMessageListFragment extends RoboFragment {

    private OnButtonMessageSelectedListener listener;

    @Inject
    private ButtonManager buttonManager;
    
    @Inject
    private ButtonAdapter buttonAdapter;
    
    @Inject
    private AppSetup setup;
    
    @InjectView(R.id.buttonMessageListView)
    private ListView buttonMessageListView;
    
    @InjectView(R.id.empty)
    private View emptyView;
    
    public static ButtonMessageListFragment newInstance() {
        final ButtonMessageListFragment fragment = new ButtonMessageListFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ButtonMessageListFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_button_message_list, container, false);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buttonMessageListView.setEmptyView(emptyView);
        final View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_list_footer, null);
        // Added before setAdapter below, which older ListView versions require for a footer to
        // show.
        buttonMessageListView.addFooterView(footerView);

        if (footerView != null) {
            footerView.findViewById(R.id.addButtonMessageButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openGallery();
                    }
                }
            });
        }

        if (setup.showAdds) {
            final AdView mAdView = (AdView) view.findViewById(R.id.adView);
            ActivityCommons.loadAddInto(mAdView);
        }
                        
        // buttonAdapter stays the data source; the wrapper adds the scale-in animation and is told
        // which list it serves.
        final ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(buttonAdapter);
        animAdapter.setAbsListView(buttonMessageListView);
        buttonMessageListView.setAdapter(animAdapter);
        buttonMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer yields null here, because the footer was added without data,
                // so the null check filters it out.
                final ButtonMessage msg = (ButtonMessage) buttonMessageListView.getItemAtPosition(position);
                if (msg != null && listener != null) {
                    listener.onButtonMessageSelected(msg.getId());
                }
            }
        });
        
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
        
        // Long-pressing a row opens the context menu, whose menu info carries that row's id.
        registerForContextMenu(buttonMessageListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        buttonManager.getEventBus().register(this);
        buttonAdapter.refreshButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        buttonManager.getEventBus().unregister(this);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the callback fails at attach time rather than at the first tap or
            // click.
            listener = (OnButtonMessageSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu_button_message_list_item, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean eventHandled = true;
        
        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                if (info != null) {
                    // info.id is the row id reported for the long-pressed row, which ButtonAdapter
                    // sets to the button id; the list is not refreshed here but on the next
                    // ButtonChangedEvent or resume.
                    buttonManager.deleteButton(info.id);
                }
                break;
            default:
                // Other items go to the base class, which returns false so other handlers can
                // still claim them.
                eventHandled = super.onContextItemSelected(item);
        }
        
        return eventHandled;
    }
    
    @Subscribe
    public void updateList(ButtonChangedEvent event) {
        // The event's contents are not read; any change reloads the whole list from the manager.
        buttonAdapter.refreshButtons();
    }

    public interface OnButtonMessageSelectedListener {
        public void onButtonMessageSelected(long buttonMessageId);
        public void openGallery();
    }

}
