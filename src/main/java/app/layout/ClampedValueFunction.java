package app.layout;

// Aggregator that keeps the smallest of the child values and yields 0 when
// there were none.
public final class ClampedValueFunction extends ChildAggregator{

    @Override
    public final NullableDouble adjustValue(NullableDouble runningTotal,double childValue){
        if(runningTotal.isPresent()){
            // Keep the smaller of the value so far and the child value.
            return new NullableDouble(Math.min(runningTotal.requireValue(),childValue));
        }else{
            return new NullableDouble(childValue);
        }
    }

    @Override
    public final NullableDouble finalizeValue(NullableDouble runningTotal,int childCount){
        if(runningTotal.isPresent()){
            return runningTotal;
        }else{
            return new NullableDouble(0.0);
        }
    }

    @Override
    public final AbstractValue emptyValue(){
        return new NumericValue2(0.0);
    }

    @Override
    public final NullableDouble initialValue(){
        return new NullableDouble();
    }

}
