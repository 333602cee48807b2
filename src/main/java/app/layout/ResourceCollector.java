package app.layout;

import java.util.ArrayList;

/**
 * Keeps every resource handed to it, in order, so MhtmlSaver can write them as parts of the MHTML
 * package after the HTML itself.
 */
public final class ResourceCollector implements ResourceCallback {
    public ArrayList<Resource> resources = new ArrayList<>();

    @Override
    public final void save(Resource resource) {
        this.resources.add(resource);
    }

    public final ArrayList<Resource> getResources() {
        return this.resources;
    }
}
