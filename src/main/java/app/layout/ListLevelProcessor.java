/*
 * Control-word handler for destination types 32 to 39. prepare closes the open cell and drawing,
 * then begins a field result whose kind comes from the type, and finish ends that composition. For
 * child types 81, 82, 84 and 85, resolveChild keeps this same processor; other child types and
 * other destination types go to the base class.
 */
package app.layout;

public final class ListLevelProcessor extends ControlWordHandler {

  public ListLevelProcessor(ParagraphLog context) {
    super(context);
  }

  @Override
  public final CommandProcessor resolveChild(TypedValue2 value) throws Exception {
    switch(value.getType()) {
      case 81:
      case 82:
      case 84:
      case 85:
        return this;
      default:
        return super.resolveChild(value);
      }
  }

  @Override
  public final void prepare(ByteTokenScanner token) throws Exception {
    switch(this.getCurrentType().getType()) {
    case 32:
    case 33:
    case 34:
    case 35:
    case 36:
    case 37:
    case 38:
    case 39: {
      // The paragraph and character formatting are reset first so neither carries into the field result that
      // opens next.
      this.finishCell();
      this.finishDrawing();
      DocumentEditor2 builder = this.getBuilder();
      int resultType;
      // The type is read again here. Mapping: 32 and 33 give 1, 34 and 35 give 3, 36 gives 0, 37
      // gives 4, 38 gives 2 and 39 gives 5. Any other value throws.
      switch(this.getCurrentType().getType()) {
      case 32:
      case 33:
        resultType = 1;
        break;
      case 34:
      case 35:
        resultType = 3;
        break;
      case 36:
        resultType = 0;
        break;
      case 37:
        resultType = 4;
        break;
      case 38:
        resultType = 2;
        break;
      case 39:
        resultType = 5;
        break;
      default:
        throw new IllegalStateException("Unexpected destination type.");
      }

      builder.beginFieldResult(resultType);
      return;
    }
    default:
      super.prepare(token);
      return;
    }
  }

  @Override
  public final void finish() throws Exception {
    // Pairs with prepare: each of the types that began a field result ends the composition here.
    switch(this.getCurrentType().getType()) {
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
        this.getBuilder().endComposition();
        break;
      default:
        super.finish();
      }

  }

}
