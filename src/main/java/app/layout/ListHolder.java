package app.layout;

/**
 * Fifteen separate FcRange slots, each created empty along with the holder; no two slots share an
 * instance.
 */
public final class ListHolder {
   public FcRange list1 = new FcRange();
   public FcRange list2 = new FcRange();
   public FcRange list3 = new FcRange();
   public FcRange list4 = new FcRange();
   public FcRange list5 = new FcRange();
   public FcRange list6 = new FcRange();
   public FcRange list7 = new FcRange();
   public FcRange list8 = new FcRange();
   public FcRange list9 = new FcRange();
   public FcRange list10 = new FcRange();
   public FcRange list11 = new FcRange();
   public FcRange list12 = new FcRange();
   public FcRange list13 = new FcRange();
   public FcRange list14 = new FcRange();
   public FcRange list15 = new FcRange();
}
