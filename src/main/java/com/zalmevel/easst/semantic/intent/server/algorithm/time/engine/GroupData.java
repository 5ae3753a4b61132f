/*
 * An empty class with no fields or methods.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

public class GroupData {
}
