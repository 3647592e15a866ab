/*
 * Column names for the template_images table, where each row holds a PNG keyed by template,
 * version and state.
 */
package com.dranomex.clicksms.data.db;

public abstract class TemplateImage {
    public static final String TABLE_NAME = "template_images";
    
    public static final String TEMPLATE_ID = "template_id";
    public static final String VERSION = "version";
    public static final String STATE = "state";
    public static final String IMAGE_PNG = "image_png";
}
