package com.lormevio.match.event;

public class CommentUpdateEvent {}
