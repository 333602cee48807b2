/*
 * Keeps the default placeholder entries, which are Command nodes with priority 33, for structured
 * document tags. They are indexed both by tag type in slots and by name in placeholdersByName.
 * Four well-known names map to four kinds: choice (types 4 and 5), date (6), building block (7)
 * and text (9, 11 and 12). Entries come from scanning the store at construction, from resolve
 * finding them by name, or from getSlot creating them in the store on demand. excludedNames
 * collects names still in use, so removeUnused can delete the other type-2 placeholders.
 */
package app.layout;

import app.core.Color2;
import app.core.DictionaryUtil;
import app.core.FontLookup;
import app.core.ObjectUtils;
import app.core.StringIndexMap;
import java.util.HashMap;
import java.util.Iterator;

public final class PlaceholderRegistry {

   /**
    * Sized by initialCapacity, 16 entries, so tag types passed to getSlot and fillSlot must be 0
    * to 15.
    */
   public Command[] slots;

   public HashMap<String, Command> placeholdersByName;

   public CountingSet excludedNames;

   public static int initialCapacity = 16;

   public static final StringIndexMap PLACEHOLDER_NAMES = new StringIndexMap(new String[] {"DefaultPlaceholder_22675703", "DefaultPlaceholder_22675704", "DefaultPlaceholder_22675705", "DefaultPlaceholder_22675706"});

   public Document2 owner;

   public ContainerNode store;

   public Style2 placeholderStyle;

   public PlaceholderRegistry(Document3 source) {
      this.slots = new Command[initialCapacity];
      this.placeholdersByName = new HashMap();
      this.excludedNames = new CountingSet();
      // A Document2 supplies its builder, which may be null and then leaves the registry unbound
      // until getStore creates one; any other source must be a ContainerNode.
      if (source instanceof Document2) {
         this.owner = (Document2)source;
         this.store = this.owner.getBuilder();
      } else {
         this.store = (ContainerNode)source;
         this.owner = null;
      }

      // Only a bound registry scans now; an unbound one is filled through later calls.
      if (!this.isUnbound()) {
         this.scanExisting();
      }

   }

   public static boolean isPlaceholderName(String name) {
      // True exactly when the name sits at index 0 to 3 of PLACEHOLDER_NAMES.
      switch(PLACEHOLDER_NAMES.indexOf(name)) {
      case 0:
      case 1:
      case 2:
      case 3:
         return true;
      default:
         return false;
      }
   }

   public final void registerName(Worksheet tag) {
      if (tag.getBuildingBlock() != null) {
         this.excludedNames.add(tag.getBuildingBlock().getName());
      }

   }

   public final void registerAll(Iterable<Object> names) {
      Iterator iterator = names.iterator();

      while (iterator.hasNext()) {
         Object name = iterator.next();
         this.excludedNames.add(name);
      }

   }

   public final void setBuildingBlock(Command placeholder) {
      // Unlike the choice and text setters, this one and setDatePlaceholder overwrite both the
      // slot and the name entry, so the last call wins.
      this.slots[7] = placeholder;
      this.placeholdersByName.put("DefaultPlaceholder_22675706", placeholder);
   }

   public final void setDatePlaceholder(Command placeholder) {
      this.slots[6] = placeholder;
      this.placeholdersByName.put("DefaultPlaceholder_22675705", placeholder);
   }

   public final Command resolve(Worksheet tag, boolean createDefault) {
      Command placeholder = null;
      // An empty lookup name skips the map and the named child search; the linear scan below still
      // runs and compares candidate names with it.
      if (!"".equals(tag.getLookupName())) {
         String name = tag.getLookupName();
         if (this.placeholdersByName.containsKey(name)) {
            placeholder = this.placeholdersByName.get(name);
         } else {
            placeholder = null;
         }

         if (placeholder == null) {
            // A child found here is cached by name and offered to the tag type's slot, which keeps
            // any placeholder it already holds.
            placeholder = this.getStore().findChild(33, null, name);
            if (placeholder != null) {
               this.register(name, placeholder);
               this.fillSlot(tag.getSdtType(), placeholder);
            }
         }
      }

      if (placeholder == null) {
         // Walks the store's delegate children in order and takes the first whose name equals the
         // lookup name under ObjectUtils.equalsSafe.
         Iterator<Command> iterator = this.getStore().getDelegate().iterator();

         while (iterator.hasNext()) {
            Command candidate = iterator.next();
            if (ObjectUtils.equalsSafe(candidate.getName(), tag.getLookupName())) {
               placeholder = candidate;
               break;
            }
         }
      }

      if (createDefault && placeholder == null) {
         // Only this step can create a new placeholder, through getSlot.
         placeholder = this.getSlot(tag.getSdtType());
      }

      return placeholder;
   }

   public final void setChoicePlaceholder(Command placeholder) {
      // Fills slots 5 and 4, keeping any earlier entry in either slot.
      this.fillSlot(5, placeholder);
      this.fillSlot(4, placeholder);
      this.register("DefaultPlaceholder_22675704", placeholder);
   }

   public final void fillSlot(int slot, Command placeholder) {
      if (this.slots[slot] == null) {
         this.slots[slot] = placeholder;
      }

   }

   public final void setTextPlaceholder(Command placeholder) {
      this.fillSlot(11, placeholder);
      this.fillSlot(12, placeholder);
      this.fillSlot(9, placeholder);
      this.register("DefaultPlaceholder_22675703", placeholder);
   }

   public final void register(String name, Command placeholder) {
      if (!this.placeholdersByName.containsKey(name)) {
         // The first placeholder registered under a name is kept, and later ones for that name are
         // ignored.
         DictionaryUtil.addUnique(this.placeholdersByName, name, placeholder);
      }

   }

   public final Command createStyledPlaceholder(String name, String text) {
      // The style is looked up or created once and then cached, so later placeholders reuse it.
      if (this.placeholderStyle == null) {
         this.placeholderStyle = this.getStore().getStyleAccess().findStyleByName("Placeholder Text", false);
         if (this.placeholderStyle == null) {
            this.placeholderStyle = this.getStore().getStyleAccess().addStyle(2, "Placeholder Text");
            this.placeholderStyle.setBasedOnIndex(10);
            this.placeholderStyle.setListId(99);
            this.placeholderStyle.setSemiHidden(true);
            this.placeholderStyle.getRunProps().setFillColor(Color2.fromArgb(0, 128, 128, 128));
         }
      }

      Command placeholder = new Command(this.getStore());
      placeholder.setCategory("General");
      placeholder.setPriority(33);
      placeholder.setType(2);
      placeholder.setWeight(0);
      placeholder.setKind(app.core.ClassId.newId());
      placeholder.setName(name);
      // The new placeholder is appended to the store and given the content chain DocumentNode,
      // SimpleNode, DocumentElement, then a TextRun6 holding text whose run property 50 is set to
      // the placeholder style's istd.
      this.getStore().appendChild(placeholder);
      ParentNode<Node5> documentNode = new DocumentNode(this.getStore());
      placeholder.appendChild(documentNode);
      ParentNode<Node5> simpleNode = new SimpleNode(this.getStore());
      documentNode.appendChild(simpleNode);
      ParentNode<Node5> documentElement = new DocumentElement(this.getStore());
      simpleNode.appendChild(documentElement);
      StructuredNode run = new TextRun6(this.getStore(), text);
      run.getRunProperties2().setLocal(50, this.placeholderStyle.getIstd());
      documentElement.appendChild(run);
      return placeholder;
   }

   public final boolean isUnbound() {
      return this.store == null;
   }

   public final Iterable<Object> getExcludedNames() {
      return this.excludedNames.items();
   }

   public final void scanExisting() {
      Iterator iterator = this.getStore().iterator();

      while (iterator.hasNext()) {
         // Every child of the store is cast to Command; only those with priority 33 and one of the
         // four names are recorded, through the same setters used for new ones.
         Command placeholder = (Command)iterator.next();
         if (placeholder.getPriority() == 33) {
            switch(PLACEHOLDER_NAMES.indexOf(placeholder.getName())) {
            case 0:
               this.setTextPlaceholder(placeholder);
               break;
            case 1:
               this.setChoicePlaceholder(placeholder);
               break;
            case 2:
               this.setDatePlaceholder(placeholder);
               break;
            case 3:
               this.setBuildingBlock(placeholder);
            }
         }
      }

   }

   public final boolean removeUnused() {
      boolean removed = false;
      Iterator<Command> iterator = this.getStore().getDelegate().iterator();

      while (iterator.hasNext()) {
         Command placeholder = iterator.next();
         // Skips placeholders already detached; a priority-33, type-2 placeholder whose name is
         // not in excludedNames is removed, and the return value tells whether any was.
         if (placeholder.getParent() != null && placeholder.getPriority() == 33 && placeholder.getType() == 2 && !this.excludedNames.contains(placeholder.getName())) {
            placeholder.removeFromParent();
            removed = true;
         }
      }

      return removed;
   }

   public final void clearExcluded() {
      this.excludedNames.clear();
   }

   public final ContainerNode getStore() {
      // The store is resolved lazily: an owner with no builder gets a new ContainerNode, and a
      // registry with neither store nor owner throws.
      if (this.store == null) {
         if (this.owner == null) {
            throw new IllegalStateException("Please report exception.");
         }

         if (this.owner.getBuilder() == null) {
            this.owner.setBuilder(new ContainerNode());
         }

         this.store = this.owner.getBuilder();
      }

      return this.store;
   }

   // Returns the default placeholder for the tag type, creating it on first use.
   public final Command getSlot(int sdtType) {
      Command placeholder;
      // A filled slot is returned as it is; otherwise the known types create and register their
      // placeholder, and unknown types give null. For example, the first call for type 11 creates
      // the text placeholder and fills slots 11, 12 and 9, so later calls for 9 or 12 return the
      // same one.
      if ((placeholder = this.slots[sdtType]) != null) {
         return placeholder;
      } else {
         switch(sdtType) {
         case 4:
         case 5:
            placeholder = this.createStyledPlaceholder("DefaultPlaceholder_22675704", "Choose an item.");
            this.setChoicePlaceholder(placeholder);
            break;
         case 6:
            placeholder = this.createStyledPlaceholder("DefaultPlaceholder_22675705", "Click here to enter a date.");
            this.setDatePlaceholder(placeholder);
            break;
         case 7:
            placeholder = this.createStyledPlaceholder("DefaultPlaceholder_22675706", "Choose a building block.");
            this.setBuildingBlock(placeholder);
            break;
         case 9:
         case 11:
         case 12:
            placeholder = this.createStyledPlaceholder("DefaultPlaceholder_22675703", "Click here to enter text.");
            this.setTextPlaceholder(placeholder);
            break;
         default:
            return null;
         }

         return placeholder;
      }
   }
}
