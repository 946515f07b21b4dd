package com.example.essentialsplus.data;

/* A value source of an account; stored as is, read by no code here. */
public class SourceValue
{
}
