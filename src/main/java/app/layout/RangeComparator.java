/*
 * Orders Token3 items by end*1000 plus start*100, with the depths crossed so that, on ties, deeper
 * items sort first.
 */
package app.layout;

import java.util.Comparator;

// Orders items by end, start and depth
public final class RangeComparator implements Comparator{


  @Override
  public final int compare(Object a,Object b){
    Token3 t1=(Token3)a;
    Token3 t2=(Token3)b;
    return (t1.getEnd()*1000+t1.getStart()*100+t2.getDepth())-
           (t2.getEnd()*1000+t2.getStart()*100+t1.getDepth());
  }
}
