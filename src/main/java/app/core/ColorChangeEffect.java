package app.core;

/**
 * The document catalog of a PDF being written: it points at the page tree, the interactive form,
 * the structure tree of a tagged document and the viewer preferences, and writes them after
 * itself. It also keeps the document title that the writer's objects ask for.
 */
public final class ColorChangeEffect extends FormElement {
    /** The viewer preferences; enabled, they make viewers show the title instead of the file name. */
    public static final class ViewerPreferences {
        public boolean displayDocTitle;

        public final void enable() {
            displayDocTitle = true;
        }

        public final boolean isEnabled() {
            return displayDocTitle;
        }
    }

    public final PageTree pages;
    public final AcroForm acroForm;
    public final TreeBuilder outlines;
    public final ViewerPreferences settings = new ViewerPreferences();
    public StructTreeRootDict structTreeRoot;
    public String title;

    public ColorChangeEffect(FormFieldContext document) {
        super(document);
        this.pages = new PageTree(document);
        this.acroForm = new AcroForm(document);
        this.outlines = new TreeBuilder(document);
    }

    public final ViewerPreferences getSettings() {
        return settings;
    }

    public final PageTree getPages() {
        return pages;
    }

    public final AcroForm getAcroForm() {
        return acroForm;
    }

    public final TreeBuilder getOutlines() {
        return outlines;
    }

    public final void setStructTreeRoot(StructTreeRootDict root) {
        this.structTreeRoot = root;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final void write(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/Catalog");
        writer.writeKeyValue("/Pages", pages.getReference());
        if (acroForm.fields.getCount() != 0) {
            writer.writeKeyValue("/AcroForm", acroForm.getReference());
        }
        if (structTreeRoot != null) {
            writer.writeKeyValue("/StructTreeRoot", structTreeRoot.getReference());
            writer.writeKeyword("/MarkInfo");
            writer.beginDictionary();
            writer.writeBoolean("/Marked", true);
            writer.endDictionary();
        }
        if (settings.isEnabled()) {
            writer.writeKeyword("/ViewerPreferences");
            writer.beginDictionary();
            writer.writeBoolean("/DisplayDocTitle", true);
            writer.endDictionary();
        }
        writer.endDictionary();
    }

    /** The page tree, the form and the structure tree follow the catalog. */
    @Override
    public final void writeExtra(Processor processor) throws Exception {
        pages.write(processor);
        if (acroForm.fields.getCount() != 0) {
            acroForm.write(processor);
        }
        if (structTreeRoot != null) {
            structTreeRoot.write(processor);
        }
    }
}
