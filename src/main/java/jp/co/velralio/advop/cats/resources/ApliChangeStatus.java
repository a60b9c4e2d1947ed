/*
 * Resource subtype with no fields of its own, so it holds nothing.
 */
package jp.co.velralio.advop.cats.resources;

public class ApliChangeStatus extends Resource {
}
