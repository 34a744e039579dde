/*
 * Declares integer option codes and the accessors for a power-generation requirement: how it is
 * specified, how it varies and over what generation period, plus starting-day and period-day
 * settings.
 */
package hec.rss.model;

public interface PowerGenerationOptions
{
    //power req specifications
    public static final int REQ_SPECIFIED_PLANT_FACTOR = 10;
    public static final int REQ_SPECIFIED_DAILY       = 11;
    public static final int REQ_SPECIFIED_WEEKLY      = 12;
    public static final int REQ_SPECIFIED_MONTHLY     = 13;
    public static final int REQ_SPECIFIED_SEASONALLY  = 14;


    /**
     * Variation codes 0–1 and period codes 0–2 overlap each other, and the specification codes
     * start at 10, so a bare value only has meaning alongside its accessor.
     */
    public static final int MONTHLY_VARIATION = 0;
    public static final int SEASONAL_VARIATION = 1;

    public static final int GENERATION_PERIOD_TIMESTEP = 0;
    public static final int GENERATION_PERIOD_DAILY    = 1;
    public static final int GENERATION_PERIOD_WEEKLY   = 2;

    public void setRequirementVariation(int val);
    public void setPowerReqSpecification(int val);
    public void setStartingDay(int day);
    public int getStartingDay();
    public int getDayBelongsToTerm();
    public void setDayBelongsToTerm(int day);
    public int getStartDayOfPeriod();
    public void setStartDayOfPeriod(int day);
    public void setGenerationPeriod(int period);
    public int getPowerReqSpecification();
    public int getRequirementVariation();
    public int getGenerationPeriod();
}
