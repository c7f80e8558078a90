/*
 * Concrete achievement type that adds nothing of its own and passes every constructor argument
 * straight to Achievement.
 */
package com.melverio.ToiletPaper2;

public class OneAchievement extends Achievement{
    
    public OneAchievement(int id, int goal, boolean pass, String name, String intro,
            int earnPic, int notearnPic, int selectPic, int worth, int locateX, int locateY){
        super(id, goal, pass, name, intro, earnPic, notearnPic, selectPic, worth, locateX, locateY);
    }
}
