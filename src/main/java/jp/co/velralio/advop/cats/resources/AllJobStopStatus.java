/*
 * Empty Resource subtype; it declares no fields, so it keeps no values.
 */
package jp.co.velralio.advop.cats.resources;

public class AllJobStopStatus extends Resource {
}
