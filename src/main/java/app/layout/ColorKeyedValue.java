package app.layout;

import app.core.Color2;
import app.core.ArgChecks;

// Values are equal when the class check passes and the depths match;
// hashCode is the depth and resolve() returns its argument unchanged.
public abstract class ColorKeyedValue implements RenderContext4{

    @Override
    public boolean equals(Object other){
        if(other==this){
            return true;
        }else if(!ArgChecks.haveSameClassAndHash(this,other)){
            return false;
        }else{
            return ((ColorKeyedValue)other).depth()==this.depth();
        }
    }

    @Override
    public abstract int depth();

    @Override
    public int hashCode(){
        return depth();
    }

    // The color is returned as given.
    @Override
    public Color2 resolve(Color2 colorIn){
        return colorIn;
    }

}
