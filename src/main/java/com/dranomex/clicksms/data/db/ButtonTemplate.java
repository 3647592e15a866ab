/*
 * Column names for the button_templates table, with _ID from BaseColumns. TemplateHelper writes
 * these rows, and ButtonDbHelper lists them.
 */
package com.dranomex.clicksms.data.db;

import android.provider.BaseColumns;

public abstract class ButtonTemplate implements BaseColumns{        
    public static final String TABLE_NAME = "button_templates";
    
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String IS_ENABLED = "is_enabled";               
}
