package app.layout;

// Element of type 3 with a title, description, href, level and child elements
public final class SectionNode extends Element3{
    // a String used to refer to the section
	public String title;
    // children of the section
	public Element3[] children;
	public String href;
	public int level=0;
	public String description;
	
	public final String getDescription(){
		return description;
	}
	
	public final int getLevel(){
		return level;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String sectionTitle) {
	    title=sectionTitle;
	}
	
    // Gets an array of children of the section
	public final Element3[] getChildren(){
		return this.children;
	}
	
	public final String getHref() {
	    return href;
	}
	
	@Override
	public final void accept(ElementVisitor2 v) {
	    v.visitSection(this);
	}

	@Override
	public final int getTypeCode() {
	    return 3;
	}

	public final void setChildren(Element3[] children) {
	    this.children=children;
	}

	public final void setHref(String href) {
	    this.href=href;
	}

	public final void setLevel(int level) {
	    this.level=level;
	}

	public final void setDescription(String description) {
	    this.description=description;
	}	
}
