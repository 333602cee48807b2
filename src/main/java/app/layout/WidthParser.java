/*
 * Turns width and length style properties into values that are applied to paragraph properties.
 * parseLength reads a single numeric length, defaulting to 0.0. parseWidth turns a one-value list
 * into a percentage or point width. applyWidth uses both: in table mode it first widens spacing
 * and indents by half the border widths. It then picks a width from min-width, width and the
 * cascade, and passes the result to setTabs.
 */
package app.layout;

import app.core.MathUtil;

public final class WidthParser {
    public static double parseLength(app.layout.StyledRunKey sc) {
        if (sc == null) {
            return 0.0;
        } else {
            double val = app.layout.StyleUtils2.numericValueOf(sc.getStyle());
            // A value equal to −Double.MAX_VALUE is treated like a missing property and gives 0.0.
            return MathUtil.notEqual(val, -1.7976931348623157E308) ? val : 0.0;
        }
    }

    public static app.layout.PreferredWidth parseWidth(app.layout.PropertyValueList fc) {
        int count = fc.size();
        // Only a list with exactly one value is parsed, so an empty or multi-value list gives
        // null.
        if (count != 1) {
            return null;
        } else {
            app.layout.DecorationKind last = fc.first();
            app.layout.PreferredWidth pw = null;
            // Type 5 values are read as percentages and all other values through pixelValue. A
            // negative result leaves pw null.
            if (last.getType() == 5) {
                double dim = last.getDoubleValue();
                if (dim >= 0.0) {
                    pw = app.layout.PreferredWidth.fromPercent(app.layout.PreferredWidth.clampPercent(dim));
                }
            } else {
                double dim = app.layout.StyleUtils2.pixelValue(last);
                if (dim >= 0.0) {
                    pw = app.layout.PreferredWidth.fromPoints(app.layout.PreferredWidth.clampTwips(dim));
                }
            }

            return pw;
        }
    }

    public static void applyWidth(app.layout.ParagraphProperties5 pi, app.layout.PropertyList pl, app.layout.PropertyList cascade, boolean table_mode, boolean replace_borders) throws Exception {
        // The two branches adjust the same four values from different sources: replace_borders
        // reads pi's own border objects, otherwise side styles are read from pl. These adjustments
        // stay in place even if no width is found below.
        if (table_mode) {
            // widen each side by half of its border width
            if (replace_borders) {
                pi.setSpaceAfter(pi.getSpaceAfter() + pi.getBorders().getBottom().getBaseLength() / 2.0F);
                pi.setFirstLineIndent(pi.getFirstLineIndent() + pi.getBorders().getTop().getBaseLength() / 2.0F);
                pi.setLeftIndent(pi.getLeftIndent() + pi.getBorders().getLeft().getBaseLength() / 2.0F);
                pi.setRightIndent(pi.getRightIndent() + pi.getBorders().getRight().getBaseLength() / 2.0F);
            } else {
                app.layout.BorderSpec3 bottom = app.layout.BorderSpec3.sideStyle(pl, 3);
                pi.setSpaceAfter(pi.getSpaceAfter() + bottom.getComputedWidth() / 2.0);
                app.layout.BorderSpec3 top = app.layout.BorderSpec3.sideStyle(pl, 2);
                pi.setFirstLineIndent(pi.getFirstLineIndent() + top.getComputedWidth() / 2.0);
                app.layout.BorderSpec3 left = app.layout.BorderSpec3.sideStyle(pl, 0);
                pi.setLeftIndent(pi.getLeftIndent() + left.getComputedWidth() / 2.0);
                app.layout.BorderSpec3 right = app.layout.BorderSpec3.sideStyle(pl, 1);
                pi.setRightIndent(pi.getRightIndent() + right.getComputedWidth() / 2.0);
            }
        }

        app.layout.PreferredWidth context_width;
        app.layout.StyledRunKey pc = pl.findProperty("min-width");
        app.layout.PreferredWidth pw = null;
        if (pc != null) {
            pw = parseWidth(pc.getStyle());
        }

        app.layout.StyledRunKey pd = pl.findProperty("width");
        if (pd != null) {
            app.layout.PreferredWidth pw2 = parseWidth(pd.getStyle());
            // width replaces min-width when their types differ or when its value is larger. So
            // with min-width 200 and width 150 of the same type, 200 is kept.
            if (pw2 != null && (pw == null || pw2.getType() != pw.getType() || pw2.getValueInUnits() > pw.getValueInUnits())) {
                pw = pw2;
            }
        }

        // The cascaded width is consulted only when neither property in pl gave a usable width.
        if (pw == null && (pc = cascade.findProperty("width")) != null) {
            pw = parseWidth(pc.getStyle());
        }

        if (pw == null) {
            return;
        }

        if (pw.getType() == 2) {
            // Type 2 widths are passed on unchanged, with no padding, border or cap applied.
            pi.setTabs(pw);
        } else {
            double total_width = pw.getValueInUnits();
            if (table_mode) {
                // In table mode both paddings are added, and half a border's width is added only
                // when getWidthValue differs from effectiveBorderWidth. For example, 300 + 5 + 4/2
                // + 5 = 312 when only the right border qualifies.
                double full_width = total_width + parseLength(pl.findProperty("padding-left"));
                app.layout.BorderSpec2 b = pi.getBorders().getRight();
                if (b != null && b.hasStyle() && MathUtil.notEqual(b.getWidthValue(), app.layout.BorderStyles.effectiveBorderWidth(b))) {
                    total_width = full_width + b.getWidthValue() / 2.0;
                } else {
                    total_width = full_width;
                }

                total_width += parseLength(pl.findProperty("padding-right"));
                b = pi.getBorders().getTop();
                if (b != null && b.hasStyle() && MathUtil.notEqual(b.getWidthValue(), app.layout.BorderStyles.effectiveBorderWidth(b))) {
                    total_width += b.getWidthValue() / 2.0;
                }
            }

            // Zero or negative totals change nothing, and larger ones are capped, so 1200 becomes
            // 1080.
            if (total_width > 0.0) {
                context_width = app.layout.PreferredWidth.fromPoints(Math.min(total_width, 1080.0));
                pi.setTabs(context_width);
            }
        }

    }
}
