/*
 * Empty base type with no fields or methods of its own.
 */
package jp.co.velralio.advop.cats.resources.command;

public class Command {
}
