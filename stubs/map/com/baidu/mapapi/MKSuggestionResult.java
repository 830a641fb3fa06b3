// Stand-in for the map SDK's MKSuggestionResult: a suggestion answer, never produced here.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
