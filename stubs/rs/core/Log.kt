// Stand-in for the host's log: the plain stand-in renders nothing and prints what it would show.
package rs.core

fun log(message: String) = println(message)
