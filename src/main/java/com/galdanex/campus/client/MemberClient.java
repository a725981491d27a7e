/*
 * Declares an interface that has no members.
 */
package com.galdanex.campus.client;

public interface MemberClient {
}
