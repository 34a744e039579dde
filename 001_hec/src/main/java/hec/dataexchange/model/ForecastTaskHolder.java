package hec.dataexchange.model;

/**
 * Holds a reference to the task that owns it. The private constructor allows instances only from
 * code inside this class.
 */
class ForecastTaskHolder {
    // Back reference to the owning exchange task
    final ForecastExchangeTask outer;
    
    private ForecastTaskHolder(ForecastExchangeTask outer) {
        this.outer = outer;
    }
}
