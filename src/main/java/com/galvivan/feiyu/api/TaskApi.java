/*
 * Declares no members; it only inherits what AppApi provides.
 */
package com.galvivan.feiyu.api;

public class TaskApi extends AppApi {
}
