/*
 * Contract for any class that adds templates through a TemplateHelper.
 */
package com.dranomex.clicksms.templates;

import com.dranomex.clicksms.data.db.TemplateHelper;

public interface TemplateUpdater {
    void addTemplates(TemplateHelper helper);
}
