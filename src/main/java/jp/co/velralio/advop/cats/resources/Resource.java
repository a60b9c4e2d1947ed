package jp.co.velralio.advop.cats.resources;

/**
 * Base of the resources that Gson fills from the JSON replies of CATS.
 */
public class Resource {
}
