package com.norvonix.parent.redpoint;

public class Redpoint {
}
