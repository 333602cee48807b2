package app.layout;

/**
 * This class holds start and length of a range.
 */
public final class Span3{

    public int length;
    public int start;

    public Span3(int start,int length){
        this.start=start;
        this.length=length;
    }

    public final int getEnd(){
        return start+length;
    }

    /**
     * Gets the length of the range.
     */
    public final int getLength(){
        return this.length;
    }

    public final int getStart(){
        return this.start;
    }

    public final void setLength(int newLength){
        this.length=newLength;
    }

    public final void setStart(int newStart){
        this.start=newStart;
    }

}
