// Stand-in for the me.bloice.db ORM library, written for this project. Only used as the parameter
// type of the entity constructors; it holds nothing.
package me.bloice.db;

public class Database {
}
