/*
 * Shows a form field as a one-character-wide inline span whose text is chosen in finishPrepare.
 * Field type 71 gets an empty ballot box, and type 83 gets the field result when field codes are
 * shown; otherwise the text stays empty. Type, hidden state, effective type and variant all derive
 * from that text, so they are meaningful only after finishPrepare. Format lookups walk backwards
 * through a copy of the story's work list, starting at this node, to find the related field node
 * or FORMCHECKBOX code run.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.CompareMode;

/**
 * 表单字段对应的复选框布局节点。
 */
public final class CheckboxWidget extends ConditionalNode {
    /**
     * Cached width class of the first character. 0 means not yet computed, so a class of 0 is
     * worked out again on every call.
     */
    public int cachedCode;
    /**
     * While empty, getType and getEffectiveType return 0 and isHidden returns true.
     */
    public String value = "";
    public FormField annotation;

    public CheckboxWidget(FormField annotation) {
        this.annotation = annotation;
    }

    @Override
    public final int getType() {
        return StringUtils.hasText(this.value) ? 9217 : 0;
    }

    @Override
    public final boolean isHidden() {
        return !StringUtils.hasText(this.value);
    }

    /** 类型 71 时取格式中的尺寸，否则取基类的值。 */
    @Override
    public final int getExtent2() throws Exception {
        return this.annotation.getType() == 71 ? this.getFormatRef().getFontSize() : super.getExtent2();
    }

    /** 创建副本并复制样式。 */
    @Override
    public final Span2 createCopy() throws Exception {
        // The copy shares the same FormField but starts with an empty value and no cached class.
        CheckboxWidget copy = new CheckboxWidget(this.annotation);
        this.copyStyleTo(copy);
        return copy;
    }

    /** 条件：复选框模式 + 当前状态为勾选。 */
    @Override
    public final boolean checkCondition() {
        return this.annotation.getFieldKind() == 1 && this.annotation.isChecked();
    }

    /** 从当前节点起查找结束位置与字段起点相同的字段节点。 */
    public final FieldNode findPeerField() {
        // The target is the start of the annotation's field. The walk uses a copy of the work list
        // and returns null when no earlier FieldNode with row span 2 ends at that position.
        DataRecord2 start = this.annotation.resolveFieldNode().getStart();
        NodeList6 nodes = this.getStory().getWorkList().copy();
        nodes.seekTo(this);

        while (nodes.hasPrevious()) {
            Span2 element = (Span2) nodes.skipRemoved();
            if (element.getRowSpan() == 2 && element instanceof FieldNode) {
                FieldNode field = (FieldNode) element;
                if (field.findEnd().getPosition() == start) {
                    return field;
                }
            }
        }

        return null;
    }

    /** 复选框自身或对应字段节点的格式是否已修改。 */
    @Override
    public final boolean hasLocalFormat() {
        if (super.hasLocalFormat()) {
            return true;
        }

        FieldNode peer = this.findPeerField();
        return peer != null && peer.hasLocalFormat();
    }

    public final FormField getAnnotation() {
        return this.annotation;
    }

    /** 获取表单字段的类型标志。 */
    public final int getFlags() {
        return this.annotation.getFieldKind();
    }

    @Override
    public final void finishPrepare() throws Exception {
        FormField field = this.annotation;
        switch (field.getType()) {
            case 71:
                // Empty ballot box character. Its font size is taken from the surrounding field
                // below, not from this span's own format.
                this.value = "\u2610";
                field.getType();
                SvgStyle style = SvgStyle.copyStyle(this.getFormatRef());
                // Unlocked fields copy the font size from the nearest earlier FORMCHECKBOX code
                // run or parent field node. If neither is found, the last element reached is used;
                // with nothing earlier, that is the element returned right after seekTo.
                if (!field.isLocked()) {
                    // 在同级节点中查找 FORMCHECKBOX 字段代码或父字段节点，沿用其字号
                    NodeList6 nodes = this.getStory().getWorkList().copy();
                    nodes.seekTo(this);
                    Span2 element = (Span2) nodes.skipRemoved();

                    while (nodes.hasPrevious()) {
                        element = (Span2) nodes.skipRemoved();
                        boolean isCheckBoxCode = element instanceof TextRun3 && Text2.equalsByMode(element.getText(), "FORMCHECKBOX", CompareMode.ORDINAL);
                        boolean isParentField = element instanceof FieldNode && element == this.getParentSpan();
                        if (isCheckBoxCode || isParentField) {
                            break;
                        }
                    }

                    style.setFontSize(element.getFormatRef().getFontSize());
                    style.setScaledFontSize(element.getFormatRef().getScaledFontSize());
                } else {
                    // Locked fields take both font sizes from the field's half width, converted by
                    // UnitConverter2.toMilli.
                    style.setFontSize(UnitConverter2.toMilli(field.getHalfWidth()));
                    style.setScaledFontSize(UnitConverter2.toMilli(field.getHalfWidth()));
                }

                // The style edited above is a copy of this span's format, and the new format is
                // applied only after it is resolved.
                this.applyNewFormat(SvgStyle.resolveStyle(style));
                break;
            case 83:
                // Any field type other than 71 and 83 leaves value empty.
                this.value = StringUtils.hasText(field.getResultValue()) && this.getDocument().isFieldCodesVisible() ? field.getResultValue() : "";
        }

    }

    @Override
    public final int getEffectiveType() {
        // Tests for the empty string exactly, whereas getType and isHidden use
        // StringUtils.hasText.
        return "".equals(this.value) ? 0 : 1024;
    }

    @Override
    public final int getVariant() {
        if (this.cachedCode == 0 && StringUtils.hasText(this.value)) {
            // Only the first character of value is classified.
            this.cachedCode = CharWidthClass.classify(this.value.charAt(0));
        }

        return this.cachedCode;
    }

    @Override
    public final String getText() {
        return this.value;
    }

    @Override
    public final int getRowSpan() {
        return 1;
    }

    @Override
    public final int getWeight() {
        return 1;
    }
}
