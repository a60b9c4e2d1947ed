/*
 * Declares no fields, so a reply read into it keeps nothing.
 */
package jp.co.velralio.advop.cats.resources;

public class AuthLoginExec extends Resource {
}
