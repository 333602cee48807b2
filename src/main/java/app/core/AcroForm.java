/*
 * Builds the interactive form dictionary for a PDF. Fields come in through addField, either
 * directly or from the add helpers that wrap a node and page in a widget. Each field is stored
 * under its field name and also attached to its page as an annotation. write emits /SigFlags when
 * hasSignature is set, then a /Fields array of every field reference plus signatureFieldRef, then
 * the shared font resources under /DR. writeExtra afterwards writes each field object itself.
 * Fonts requested through lookupField accumulate in the same resources, so they must be added
 * before write runs to appear in /DR.
 */
package app.core;

public final class AcroForm extends FormElement {
   /**
    * Reference text appended to /Fields after the regular fields, but only when hasSignature is
    * true.
    */
   public String signatureFieldRef;
   public PageResources resources;
   public boolean hasSignature;
   public SortedArrayMap<String, WidgetAnnotation> fields = new SortedArrayMap<>();

   @Override
   public final void write(PdfWriter writer) throws Exception {
      writer.beginDictionary();
      if (this.hasSignature) {
         writer.writeIntKeyValue("/SigFlags", 2);
      }

      StringBuilder builder = new StringBuilder();
      Formatter.appendNonNull(builder, "[ ");
      // Example: with field references "5 0 R" and "6 0 R" and signature reference "7 0 R", the
      // builder yields "[ 5 0 R 6 0 R 7 0 R  ]", with two spaces before the bracket because of the
      // trailing separator plus " ]".
      for (WidgetAnnotation field : this.fields.valueList()) {
         Formatter.appendNonNull(builder, field.getReference());
         Formatter.appendNonNull(builder, " ");
      }

      if (this.hasSignature) {
         Formatter.appendNonNull(builder, this.signatureFieldRef);
         Formatter.appendNonNull(builder, " ");
      }

      Formatter.appendNonNull(builder, " ]");
      writer.writeKeyValue("/Fields", builder.toString());
      this.writeResources(writer, "/DR");
      writer.endDictionary();
   }

   public AcroForm(FormFieldContext document) {
      super(document);
      this.resources = new PageResources(document);
   }

   @Override
   public final void writeExtra(Processor processor) throws Exception {
      for (WidgetAnnotation field : this.fields.valueList()) {
         field.write(processor);
      }
   }

   public final void addField(WidgetAnnotation field) {
      field.getPage().addAnnotation(field);
      // The field name is the map key, so a second field with the same name throws
      // IllegalArgumentException instead of replacing the first.
      if (this.fields.containsKey(field.getFieldName())) {
         throw new IllegalArgumentException("Names must be unique.");
      } else {
         this.fields.put(field.getFieldName(), field);
      }
   }

   public final SubsetFont lookupField(Layout run) throws Exception {
      // Field fonts are registered in the form-level resources, which writeResources later emits
      // as /DR.
      return this.resources.addFont(run, null);
   }

   public final void writeResources(PdfWriter writer, String key) throws Exception {
      // With no resources the key is left out entirely rather than followed by an empty
      // dictionary.
      if (this.resources.hasResources()) {
         writer.writeRaw(key);
         this.resources.writeResources(writer);
      }
   }

   public final void addCheckbox(VisitableNodeA node, PageRenderer page) throws Exception {
      this.addField(new CheckBoxField(page, node));
   }

   public final void addChoice(DisplayNode node, PageRenderer page) throws Exception {
      this.addField(new ListBoxField(page, node));
   }

   public final void addPushButton(TextRun2 node, PageRenderer page) throws Exception {
      this.addField(TextFieldWidget.createComboField(page, node));
   }

   public final void addRadio(LabelNode node, PageRenderer page) throws Exception {
      this.addField(TextFieldWidget.createTextField(page, node));
   }
}
