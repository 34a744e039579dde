/*
 * Adds nothing to the generic conditional operator beyond a serialization version ID and a
 * no-argument constructor.
 */
package hec.rss.model;

import hec.model.ConditionalOperator;

public class RssConditionalOperator
    extends ConditionalOperator
{
static final long serialVersionUID = 2354369296712939531L;

public RssConditionalOperator(){}
  
} // end RssConditionalOperator
