/*
 * Turns package relationships into PackagePart records collected in a SeriesCollection2.
 * collectRelationships walks one relationship set, skips types found in IGNORED_TYPES and builds a
 * part for each of the others. For targets loaded from the package, buildRelationship recurses
 * into the target's own relationships and adds the children to the same collection. The result is
 * a flat list in which descendants are added before their parent. A set of part names on the
 * current recursion path stops relationship cycles.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.PackageBase;
import app.core.Part;
import app.core.Relationships;
import app.core.ResourceRef;
import app.core.StreamUtils2;

public final class RelationshipWalker {
	/**
	 * Checked only against the top-level set passed to collectRelationships; relationships reached
	 * by recursion are not filtered.
	 */
	public static IdentitySet<String> IGNORED_TYPES;

	/**
	 * Returns null when a non-enabled target cannot be found in the loader, or is already a part
	 * on the current walk (a relationship cycle). Such a child is simply skipped.
	 */
	public static PackagePart buildRelationship(ResourceRef relationship,
			String context, PackageBase loader, SeriesCollection2 allSeries) {
		return buildRelationship(relationship, context, loader, allSeries,
				new IdentitySet<String>());
	}

	/**
	 * path holds the names of the parts on the current chain of calls. Each name is added before
	 * recursing and removed afterwards, so meeting a part again down the same chain counts as a
	 * cycle. A part shared by two separate branches is built once per branch.
	 */
	private static PackagePart buildRelationship(ResourceRef relationship,
			String context, PackageBase loader, SeriesCollection2 allSeries,
			IdentitySet<String> path) {
		PackagePart part = new PackagePart();
		part.setTarget(relationship.getIdentifier());
		part.setRelationshipType(relationship.getType());
		part.setFlagged(relationship.isEnabled());
		// An enabled relationship keeps its raw target as the name and is never looked up, read or
		// followed.
		if (relationship.isEnabled()) {
			part.setName(relationship.getTarget());
		} else {
			// The relative target is resolved against context, the name of the part that owns the
			// relationship.
			String absoluteUri = PackageBase
					.resolveRelativeUri(context,
							relationship.getTarget());
			Part inputPart = loader.getPart(absoluteUri);
			if (inputPart == null) {
				return null;
			}
			if (!path.add(inputPart.getName())) {
				return null;
			}
			part.setName(inputPart.getName());
			// The value from getUri is stored as the content type, and the document stream is read
			// in full into the part's data.
			part.setContentType(inputPart.getUri());
			part.setData(StreamUtils2
					.toByteArray(inputPart.getDocument()));
			if (inputPart.getRelations() != null) {
				for (ResourceRef innerRelationship : inputPart.getRelations()) {
					// Children take this part's name as their context, so their relative targets
					// resolve against it.
					PackagePart child = buildRelationship(
							innerRelationship, part.getName(), loader,
							allSeries, path);
					if (child != null) {
						allSeries.addSeries(child);
					}
				}
			}
			// Removing the name on the way out lets other branches reach the same part again.
			path.remove(inputPart.getName());
		}
		// The part name records context, the part the relationship was found in, not the target.
		part.setPartName(context);
		return part;
	}

	public static void collectRelationships(Relationships relationships,
			PackageBase loader, SeriesCollection2 allSeries) {
		for (ResourceRef rel : relationships) {
			if (!IGNORED_TYPES.contains(rel.getType())) {
				PackagePart part = buildRelationship(rel,
						relationships.getBaseUri(), loader, allSeries);
				if (part != null) {
					allSeries.addSeries(part);
				}
			}
		}
	}

	static {
		// Filled with ten uriOf results, indices 0 to 4 each with both flag values, plus the
		// digital-signature origin type, which is added in both groups.
		IGNORED_TYPES = new IdentitySet<String>();
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(0, false));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(1, false));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(3, false));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(2, false));
		RelationshipWalker.IGNORED_TYPES
				.add("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(4, false));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(0, true));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(1, true));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(3, true));
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(2, true));
		RelationshipWalker.IGNORED_TYPES
				.add("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
		RelationshipWalker.IGNORED_TYPES
				.add(RelationshipTypes.uriOf(4, true));
	}
}
