/*
 * Empty Resource subtype; with no fields, it carries no parsed values.
 */
package jp.co.velralio.advop.cats.resources;

public class AuthIccOptionSkb extends Resource {
}
