package com.dranomex.clicksms;

import android.content.Context;
import android.content.res.Resources;

import com.google.inject.Inject;

/**
 * Edition flags read once from boolean resources. Editions differ only by resource values, and the
 * fields never change after construction.
 */
public class AppSetup {
    
    public final boolean allowTemplateReuse;
    public final boolean showAdds;
    public final boolean isUpgradeable;
    
    /**
     * Retrieves the app specific settings and configuration
     * 
     * @param context {@link Context} to retrieve the settings in the resources file
     */
    @Inject
    public AppSetup(Context context) {
        final Resources res = context.getResources();
        allowTemplateReuse = res.getBoolean(R.bool.allowTemplateReuse);
        showAdds = res.getBoolean(R.bool.showAdds);
        isUpgradeable = res.getBoolean(R.bool.isUpgradeable);
    }
    
}
