/*
 * Finds and writes the stylesheet file that sits next to exported HTML. The constructor picks the
 * CSS file name and a base directory from the save options or the HTML path and builds a
 * ResourceLocator over them. readValue resolves that name through the locator, and writeValue
 * writes CSS text to the path the locator resolves against its base.
 */
package app.layout;

import app.core.FilePaths;
import app.core.Output;
import app.core.StringUtils;
import app.core.Text2;

public final class CssPart extends ValueSetter {
   public ResourceLocator cssStore;
   public String cssName;

   /**
    * The name comes from the zoom text's file name, with .css added when it has no extension.
    * Failing that it is the HTML file name with its extension replaced, e.g. html "out/page.html"
    * gives "page.css". With neither, the name is null.
    */
   public CssPart(String html, SaveOptions2 save) throws Exception {
      this.cssName = FilePaths.getFileName(save.getZoomText());
      if (StringUtils.hasText(this.cssName)) {
         if (!FilePaths.hasExtension(this.cssName)) {
            this.cssName = Text2.concatNullSafe(this.cssName, ".css");
         }
      } else if (StringUtils.hasText(html)) {
         this.cssName = FilePaths.getFileName(html);
         this.cssName = FilePaths.replaceExtension(this.cssName, ".css");
      } else {
         this.cssName = null;
      }

      // The parent of the zoom text is computed only when the zoom text is not empty, thanks to
      // short-circuit evaluation. When either test succeeds, the source name becomes the base
      // directory.
      String baseDir;
      if (Text2.equalsNullSafe(save.getZoomText(), "")
            || Text2.equalsNullSafe(baseDir = FilePaths.getParentPath(save.getZoomText()), "")) {
         baseDir = save.getSourceName();
      }
      this.cssStore = new ResourceLocator(html, null, baseDir, save.getUserInitials(), "", false, true);
   }

   @Override
   public final String readValue() throws Exception {
      return this.cssName != null ? this.cssStore.resolveRelativePath(this.cssName) : null;
   }

   @Override
   public final void writeValue(String css) throws Exception {
      this.readValue();
      this.cssStore.ensureDirectory();
      String path = this.cssStore.resolveAgainstBase(this.cssName);
      Output writer = new Output(path);

      // The writer is closed even when write throws.
      try {
         writer.write(css);
      } finally {
         writer.close();
      }
   }
}
