package com.dradelio.raapi;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The user's templates, by kind: data saved under a name to load into a device. A service.
 */
public interface Templates {

    /** The templates of the kind, or null when there are none. */
    List<Template_Profile> getTemplates(Template_Type type);

    /** The template of the kind with the name, or null. */
    Template_Profile getByName(Template_Type type, String name);

    /** Makes and keeps a new template of the kind. */
    Template_Profile newTemplate(Template_Type type, String name);

    /**
     * True when the template was held under the kind and is now removed from it.
     */
    boolean deleteTemplate(Template_Type type, Template_Profile template);

    /** Adds the templates of a template file (.rwt). */
    void importTemplates(File file) throws IOException;

    /** Writes the templates of the kind to a template file (.rwt). */
    void exportTemplates(Template_Type type, File file) throws IOException;
}
